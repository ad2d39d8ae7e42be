/*
 * Shows two swipeable pages, recent finished quizzes at index 0 and all-time winners at index 1,
 * with a radio group that mirrors the current page. Tapping a radio button moves the pager, and
 * swiping the pager checks the matching button. Each change fires the other listener, so the two
 * boolean flags mark which side started the change and the echoed callback returns early instead
 * of bouncing back. An analytics event is logged only for pages reached by swiping. On create the
 * layout is set before any view lookup, then the game receiver is registered.
 */
package com.belmevik.library.activity.winner;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.activity.wallet.AppFragmentAdapter;
import com.belmevik.library.activity.winner.fragment.AllTimeWinnerFragment;
import com.belmevik.library.activity.winner.fragment.RecentFinishQuizListFragment;
import com.belmevik.library.helper.glideHelper.GlideHelper;

public class QuizResultListActivity extends BelmevikActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    Context context;
    private ViewPager viewPager;
    /**
     * Each flag is set by the listener that starts a change and cleared by the opposite listener
     * when the echoed callback arrives.
     */
    boolean isFromRadioButton, isFromViewpagerDrag;
    boolean admobShown = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_sdk_quiz_result_list);
        initUI();
        new LifeCycleHelper(this).registerGameReciever();
    }

    private void initUI() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);


        GlideHelper.setImageDrawable(this,R.drawable.sdk_back_arrow, (ImageView) findViewById(R.id.iv_backButton));


        viewPager = (ViewPager) findViewById(R.id.viewPager);
        AppFragmentAdapter adapter = new AppFragmentAdapter(getSupportFragmentManager());


        // Insertion order fixes the page indices that onCheckedChanged and onPageSelected rely on:
        // the recent list is page 0 and all-time winners page 1.
        adapter.addFragment(RecentFinishQuizListFragment.getInstance(), "RecentFinishQuizListFragment");
        adapter.addFragment(AllTimeWinnerFragment.getInstance(), "AllTimeWinnerFragment");
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A check made by onPageSelected comes back here; consume the flag and stop so the pager
        // is not moved a second time.
        if (isFromViewpagerDrag) {
            isFromViewpagerDrag = false;
            return;
        }
        if (checkedId == R.id.rbtn_recent) {
            isFromRadioButton = true;
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.rbtn_allTime) {
            isFromRadioButton = true;
            viewPager.setCurrentItem(1);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (isFromRadioButton) {
            isFromRadioButton = false;
            return;
        }
        // Set before setChecked, which calls onCheckedChanged right away, so that callback sees
        // the flag and returns without touching the pager.
        isFromViewpagerDrag = true;
        if (position == 0) {
            RadioButton rbtnRecent = (RadioButton) findViewById(R.id.rbtn_recent);
            rbtnRecent.setChecked(true);
        } else {
            RadioButton rbtnAllTime = (RadioButton) findViewById(R.id.rbtn_allTime);
            rbtnAllTime.setChecked(true);
        }

        // Reached only for swipes, because radio-driven page changes returned early above.
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Alltime_winners_recent");


    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
