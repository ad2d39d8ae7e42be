/*
 * Shows the winners of one quiz, identified by intent extras, in a ViewPager with a radio group
 * kept in step by the same two-flag echo guard as the results list. The first page always lists
 * quiz winners; a second referral-winners page is added unless the quiz type is MINI, in which
 * case its radio button and invite view are hidden. When the intent sets ARG_OPEN_WATCH_VIDEO, it
 * opens the earn-coins campaign screen once, and the saved instance state prevents a repeat after
 * recreation. setWinnerCount lets callers write the winner total into the header, and destroying
 * the screen starts the wallet service.
 */
package com.belmevik.library.activity.winner;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.activity.wallet.AppFragmentAdapter;
import com.belmevik.library.activity.winner.fragment.ReferralWinnerFragment;
import com.belmevik.library.activity.winner.fragment.WinnerFragment;
import com.belmevik.library.service.WalletIntentService;
import com.belmevik.library.utils.Logger;

public class WinnerActivity extends BelmevikActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {


    /**
     * Intent extra keys; ARG_OPEN_WATCH_VIDEO also serves as the saved-state key for watchVideo.
     */
    public static final String TAG_QUIZ_ID = "QuizID";
    public static final String TAG_QUIZ_TYPE = "quizType";
    public static final String TAG_QUIZ_QUE_COUNT = "TAG_QUIZ_QUE_COUNT";
    public static final String ARG_QUIZ_TIME = "quiz_time";
    public static final String ARG_OPEN_WATCH_VIDEO = "ARG_OPEN_WATCH_VIDEO";
    public static final String TAG_FROM_QUIZ_ROOM = "from_quiz_room";
    public long quizId;
    public long quizTimeMillis;
    public long queCount;
    private ViewPager viewPager;
    boolean isFromRadioButton, isFromViewpagerDrag;
    String quizType;

    /**
     * True once the campaign screen has been handled for this screen; carried across recreation
     * through onSaveInstanceState.
     */
    boolean watchVideo;
    private String TAG = WinnerActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.belmevik.library.R.layout.activity_sdk_winner);
        if (savedInstanceState != null) {
            watchVideo = savedInstanceState.getBoolean(ARG_OPEN_WATCH_VIDEO, false);
        }


            // Extras must be read before initUI, which hands quizId and quizType to the fragments.
            // Missing extras fall back to id 0, the current time and 3 questions; quizType has no
            // default and initUI calls equalsIgnoreCase on it, so that extra is required.
            quizId = getIntent().getLongExtra(TAG_QUIZ_ID, 0l);
            quizType = getIntent().getStringExtra(TAG_QUIZ_TYPE);
            quizTimeMillis = getIntent().getLongExtra(ARG_QUIZ_TIME, System.currentTimeMillis());
            queCount = getIntent().getLongExtra(TAG_QUIZ_QUE_COUNT, 3l);

        initUI();

        //  Open Watch Arg VIdeo
        if (getIntent().hasExtra(ARG_OPEN_WATCH_VIDEO) && getIntent().getBooleanExtra(ARG_OPEN_WATCH_VIDEO, false)) {
            // open watch video once
            if (!watchVideo) {
                // First launch: no saved state, so watchVideo is false and the campaign opens,
                // then watchVideo becomes true; after a rotation the restored true skips it.
                Intent intent = new Intent(this, EarnCoinInstallCampaignActivity.class);
                startActivity(intent);
            }
            watchVideo = true;
        }
        new LifeCycleHelper(this).registerGameReciever();
    }

    private void initUI() {
        Logger.e(TAG, "init Ui");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        AppFragmentAdapter adapter = new AppFragmentAdapter(getSupportFragmentManager());
        // Page 0 is always the quiz winners list; the numeric id is passed as a string by
        // concatenating it with an empty string.
        adapter.addFragment(WinnerFragment.getInstance(quizId + "",quizType),"WinnerFragment");
        Logger.e(TAG,"quizId "+quizId);
        Logger.e(TAG,"quizType "+quizType);
        // Mini quizzes show no referral winners tab
        if (!quizType.equalsIgnoreCase(QuizType.MINI.toString())) {
            adapter.addFragment(ReferralWinnerFragment.getInstance(quizId + "",quizType), "ReferralWinnerFragment");
        } else {
            // With no second page, hiding this button keeps the user from selecting index 1, which
            // the pager would not have.
            findViewById(R.id.rbtn_quizReferralWinner).setVisibility(View.GONE);
            findViewById(R.id.quizWinner_Invite).setVisibility(View.GONE);
        }

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A check made by onPageSelected comes back here; clear the flag and stop so the pager is
        // not moved again.
        if (isFromViewpagerDrag) {
            isFromViewpagerDrag = false;
            return;
        }
        if (checkedId == R.id.rbtn_quizWinner) {
            isFromRadioButton = true;
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.rbtn_quizReferralWinner) {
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
        // Set before setChecked so the resulting onCheckedChanged call returns instead of moving
        // the pager.
        isFromViewpagerDrag = true;
        if (position == 0) {
            RadioButton rbtnRecent = (RadioButton) findViewById(R.id.rbtn_quizWinner);
            rbtnRecent.setChecked(true);
        } else {
            RadioButton rbtnAllTime = (RadioButton) findViewById(R.id.rbtn_quizReferralWinner);
            rbtnAllTime.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Writes the count as decimal text, e.g. 12 becomes "12"; concatenating with "" avoids
     * setText(int), which would treat the number as a string resource id.
     */
    public void setWinnerCount(int noOftimes) {
        TextView textView = (TextView) findViewById(R.id.tv_quizWinnerCount);
        textView.setText("" + noOftimes);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores whether the campaign screen was already handled so onCreate skips it after
        // recreation.
        outState.putBoolean(ARG_OPEN_WATCH_VIDEO, watchVideo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destruction, including configuration changes, asking the wallet service to
        // start with true.
        WalletIntentService.startService(true);
    }

}
