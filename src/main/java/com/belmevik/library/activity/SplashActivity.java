/*
 * Entry screen that starts background services, logs a splash analytics event at most once per
 * calendar day, and after a three-second delay opens the language or register screen based on the
 * stored signUpStatus. When launched with a true fromSdk extra it opens ThirdPartyLoginActivity
 * and finishes instead. The delayed runnable is posted in onResume and removed in onPause, so
 * leaving within three seconds cancels navigation and returning starts the full delay again.
 */
package com.belmevik.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.viaTaskbucksAndDataback.ThirdPartyLoginActivity;
import com.belmevik.library.campaign.UserCompletedCampaignService;
import com.belmevik.library.launchQuizGame.GameLaunchService;
import com.belmevik.library.quizService.VideoCleanerService;
import com.belmevik.library.service.AlarmJobService;
import com.belmevik.library.service.ForceCheckService;
import com.belmevik.library.service.LaunchJobTrackerService;
import com.belmevik.library.service.LaunchTrackerService;
import com.belmevik.library.service.MasterDataService;
import com.belmevik.library.service.WalletIntentService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.SharedPrefController;

import java.util.Calendar;

public class SplashActivity extends BelmevikActivity {

    private String TAG = SplashActivity.class.getSimpleName();

    private Context context;
    /**
     * Intent extra key; only a present and true boolean takes the SDK login path.
     */
    public static String ARG_SDK = "fromSdk";
    Handler splashHandler = new Handler();
    AppPreferenceManager appPreferenceManager;
    /**
     * Set from preferences in onCreate; 0 routes to the language screen and any other value routes
     * to the register screen.
     */
    int signUpStatus;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (signUpStatus == 0) {
                openLanguage();
            } else {
                openRegister();
            }
            finish();
        }
    };


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the splash layout inflates with the selected language.
        Belmevik.getInstance().setLanguageLocale();
        setContentView(R.layout.activity_sdk_splash);
        // Any exception during setup is printed and swallowed; the activity stays open and
        // onResume still posts the navigation runnable.
        try {
            ForceCheckService.startForceCheck(this);

            startLaunchService();
            SharedPrefController controller = SharedPrefController.getSharedPreferencesController(this);
            // Timestamp of the last logged splash event; 0 means it was never logged.
            long previousValue = controller.getLongValue("Splash_Screen_2");
            boolean isTodaySameDate = false;
            if (previousValue != 0) {
                Calendar currentCal = Calendar.getInstance();
                Calendar prev = Calendar.getInstance();
                prev.setTimeInMillis(previousValue);
                // Compares year and day-of-year in the default time zone; for example, 23:59 and
                // 00:01 the next day count as different days, so the event is logged again.
                isTodaySameDate = currentCal.get(Calendar.YEAR) == prev.get(Calendar.YEAR)
                        && currentCal.get(Calendar.DAY_OF_YEAR) == prev.get(Calendar.DAY_OF_YEAR);
            }
            if (!isTodaySameDate) {
                controller.setLongValue("Splash_Screen_2", System.currentTimeMillis());
                Belmevik.getInstance().getEventLogger().logGAEvents("Splash_Screen_2");
            }
            // Must be set before startMasterData, whose MasterDataService intent is built from
            // context.
            context = SplashActivity.this;
            startMasterData();
            AndroidUtils.getUser(context);
            AndroidUtils.googleAdId(SplashActivity.this);
            // This path returns before signUpStatus is read and before the alarm job is scheduled;
            // with finish called in onCreate, Android goes straight to onDestroy, so onResume
            // never posts the runnable.
            if (isFromSDK()) {
                openSdkLogin();
                finish();
                return;
            }
            VideoCleanerService.startService();
            appPreferenceManager = AppPreferenceManager.getManager();
            signUpStatus = appPreferenceManager.getInt("signUpStatus");
            // The alarm job is scheduled only on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (context != null) {
                    AlarmJobService.scheduleAlarmJob(context.getApplicationContext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isFromSDK() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(ARG_SDK)) {
            return extras.getBoolean(ARG_SDK);
        }
        return false;
    }

    private void startMasterData() {
        startService(new Intent(context, MasterDataService.class));
        WalletIntentService.startService(false);
        getUserCampaign();
        startIntern();
    }

    private void getUserCampaign() {
        Intent i = new Intent(Belmevik.getInstance().application, UserCompletedCampaignService.class);
        startService(i);
    }

    private void openSdkLogin() {
        if (splashHandler != null) {
            splashHandler.removeCallbacks(runnable);
        }
        Intent intent = new Intent(context, ThirdPartyLoginActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 3000 ms delay before the runnable routes and finishes.
        splashHandler.postDelayed(runnable, 3000);
    }

    private void openRegister() {
        Class registerClass = Belmevik.getInstance().getRegisterClass();
        Intent i = new Intent(context, registerClass);
        startActivity(i);
    }

    private void openLanguage() {
        Class registerClass = Belmevik.getInstance().getLanguageClass();
        Intent i = new Intent(context, registerClass);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashHandler != null) {
            splashHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Any running GameLaunchService is stopped before being started again.
     */
    private void startIntern() {
        Intent intentService = new Intent(this, GameLaunchService.class);
        stopService(intentService);
        startService(intentService);

    }

    private void startLaunchService() {
        // On Android O and above, LaunchJobTrackerService is both started and enqueued as work
        // under LAUNCJOBID; older versions start LaunchTrackerService instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent launchService = new Intent(Belmevik.getInstance().application, LaunchJobTrackerService.class);
            startService(launchService);
            LaunchJobTrackerService.enqueueWork(Belmevik.getInstance().application, LaunchJobTrackerService.class, LaunchJobTrackerService.LAUNCJOBID, launchService);
            return;
        }
        startService(new Intent(Belmevik.getInstance().application, LaunchTrackerService.class));
    }


}
