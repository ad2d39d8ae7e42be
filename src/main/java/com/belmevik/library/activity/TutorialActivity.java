/*
 * Three-page onboarding pager with Skip, Next and Previous controls and a circle indicator. On the
 * first visit it records a preference flag; on later visits it finishes at once unless it is being
 * recreated from saved state. Each creation, including one that finishes, also schedules a
 * one-time referral alarm, cancels two registration alarms and starts WalletIntentService. The
 * page listener keeps the controls in step: Previous hides on page 0, and on page 2 Next shows the
 * start label and Skip hides.
 */
package com.belmevik.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.activity.tutorial.TutorialAdapter;
import com.belmevik.library.notification.NotificationSdkManager;
import com.belmevik.library.service.WalletIntentService;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.widget.circleindicator.CircleIndicator;

import java.util.Date;

public class TutorialActivity extends BelmevikActivity {
    private Context context;
    private ViewPager viewpager;
    private TextView tvSkip,tvNext,tvPrevious;
    private ImageView ivNext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_tutorial);
        context=TutorialActivity.this;
        init();
        AppPreferenceManager preferenceManager = AppPreferenceManager.getManager();
        // A first visit only sets the flag; later visits finish, but the rest of onCreate still
        // runs after finish.
        if (!preferenceManager.getBoolean("tutorialVisteddonotOpen")){
            preferenceManager.putBoolean("tutorialVisteddonotOpen",true);
        }else if (savedInstanceState == null) {
            finish();
        }
        setAlarmReferal();
        cancelRegistrationAlarm();
        WalletIntentService.startService(true);
    }

    private void init() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        tvPrevious = (TextView) findViewById(R.id.tvPrevious);
        TutorialAdapter adapter = new TutorialAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 2 are handled; any other position leaves the controls
                // unchanged.
                if (position == 0) {
                    tvPrevious.setVisibility(View.GONE);
                    nextVisibility();
                } else if (position == 1) {
                    tvPrevious.setVisibility(View.VISIBLE);
                    nextVisibility();
                } else if (position == 2) {
                    tvPrevious.setVisibility(View.VISIBLE);
                    nextGone();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // tvNext and tvSkip must be bound before the final nextVisibility call and before any page
        // change reaches the listener.
        tvSkip=(TextView) findViewById(R.id.tvSkip);
        tvNext=(TextView) findViewById(R.id.tvNext);

        tvPrevious.setVisibility(View.GONE);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip and the last-page Next both set isTutorialLetsFinish before finishing.
                AppPreferenceManager.getManager().putBoolean("isTutorialLetsFinish",true);
                finish();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClick();
            }
        });
        tvPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPreviousClick();
            }
        });
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewpager);
        nextVisibility();

    }

    private void setAlarmReferal() {
        SharedPrefController controller = SharedPrefController.getSharedPreferencesController(this);
        long time = controller.getLongValue("tutorialVistTime");
        // A stored 0 means there was no earlier visit, so only the first visit saves the time and
        // schedules the alarm.
        if (time==0){
            // Referral alarm fires one hour after the first tutorial visit
            long current = System.currentTimeMillis();
            controller.setLongValue("tutorialVistTime",current);
            NotificationSdkManager manager = new NotificationSdkManager(this);
            // One hour is 60*60*1000 = 3600000 ms added to the saved time; 2206 is the id passed
            // to setRegistrationAlarm.
            manager.setRegistrationAlarm(new Date(current+60*60*1000), 2206);
        }
    }

    private void cancelRegistrationAlarm() {
        NotificationSdkManager manager = new NotificationSdkManager(getApplicationContext());
        // Alarms with ids 2204 and 2205 are cancelled on every creation, whether or not they were
        // set.
        manager.cancelRegistrationAlarm(2204);
        manager.cancelRegistrationAlarm(2205);
    }

    private void onNextClick() {
        int currentItem = viewpager.getCurrentItem();
        // Next on page 2 finishes like Skip; otherwise it moves from page 0 to 1 or from page 1 to
        // 2.
        if (currentItem == 2) {
            AppPreferenceManager.getManager().putBoolean("isTutorialLetsFinish",true);
            finish();
        } else if (currentItem == 1) {
            viewpager.setCurrentItem(2);
        } else {
            viewpager.setCurrentItem(1);
        }

    }
    private void onPreviousClick(){
        int currentItem = viewpager.getCurrentItem();
        // On page 0 nothing happens, and Previous is hidden there anyway.
        if (currentItem == 2) {
            viewpager.setCurrentItem(1);
        } else if (currentItem == 1) {
            viewpager.setCurrentItem(0);
        }
    }
    private void nextGone() {
        String learn_more_text = getString(R.string.let_start);
        SpannableString stringBuilder = new SpannableString(learn_more_text);
        // The underline covers the whole label; nextVisibility applies the same styling with the
        // Next text and shows Skip again.
        stringBuilder.setSpan(new UnderlineSpan(), 0, stringBuilder.length(), 0);
        tvNext.setText(stringBuilder);
        tvSkip.setVisibility(View.GONE);
    }
    private void nextVisibility() {
        String learn_more_text = getString(R.string.sdk_next);
        SpannableString stringBuilder = new SpannableString(learn_more_text);
        stringBuilder.setSpan(new UnderlineSpan(), 0, stringBuilder.length(), 0);
        tvNext.setText(stringBuilder);
        tvSkip.setVisibility(View.VISIBLE);
    }
}
