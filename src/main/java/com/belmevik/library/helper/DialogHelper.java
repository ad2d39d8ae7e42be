/*
 * Decides which promotional or system dialog to show on an Activity and keeps each shown dialog in
 * a list so several can be dismissed together. showLaunchPop advances a per-launch counter and, on
 * at most one calendar day at a time, runs a reflective battery-exemption check that can open the
 * battery-optimization dialog. openClickDialog and openForceUpdateDialog first dismiss tracked
 * dialogs, then show a new one; showPopUp picks it from a numeric status. Launch counters live in
 * SharedPrefController and dialog timestamps in AppPreferenceManager. Methods that cast the
 * context need an Activity, or the cast throws ClassCastException.
 */
package com.belmevik.library.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.UpgradedActivity;
import com.belmevik.library.dialog.DialogDisableBatteryOptimization;
import com.belmevik.library.dialog.DialogFeedback;
import com.belmevik.library.dialog.DialogInvite;
import com.belmevik.library.dialog.DialogInviteFriends;
import com.belmevik.library.dialog.DialogMegaGame;
import com.belmevik.library.dialog.DialogPointSystem;
import com.belmevik.library.dialog.DialogReferal;
import com.belmevik.library.dialog.DialogUpdate;
import com.belmevik.library.dialog.DialogWatchandEarnCoins;
import com.belmevik.library.dialog.DialogWelcome;
import com.belmevik.library.dialog.DialogWhatsUpShare;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

public class DialogHelper {

    private String TAG;

    /**
     * showPopUp and showClickPopUp append every dialog they show here, and dismissPopUp scans this
     * list.
     */
    private ArrayList<Dialog> dialogs = new ArrayList<>();
    /**
     * Holds the latest update dialog; it never enters dialogs, so dismissPopUp does not touch it.
     */
    DialogUpdate dialogForceUpdate;

    public DialogHelper() {
        TAG = DialogHelper.class.getSimpleName();
    }

    public void showLaunchPop(Context mContext) {
        SharedPrefController sharedPrefController = SharedPrefController.getSharedPreferencesController(mContext);
        // The default of 2 makes the very first eligible call show the battery dialog.
        int status = sharedPrefController.getDefaultInt("lastShowPopUp", 2);
        long lastPopShownTime = sharedPrefController.getLongValue("launchPopTime");
        Logger.e(TAG, "status " + status);
        // isDayOver is true for a time that falls on today, so this passes only when nothing was
        // recorded or the last show fell on an earlier day.
        if (!isDayOver(lastPopShownTime)) {
            if (status == 2) {
                // Only the showing branch updates launchPopTime, so the counting calls that follow
                // on a later day all pass the check above.
                sharedPrefController.setLongValue("launchPopTime", System.currentTimeMillis());
                showDisableBatteryPopUp(mContext);
                status = -1;
            } else {
                if (status == -1) {
                    status = 0;
                } else {
                    // After a show the status is -1, and later eligible calls store 0, 1 and 2.
                    // The call after that shows again, so the dialog appears on every fourth
                    // eligible call.
                    status++;
                }
            }
            sharedPrefController.setInt("lastShowPopUp", status);
        }
    }

    private void showDisableBatteryPopUp(Context mContext) {
        if (Build.VERSION.SDK_INT >= 26) {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

            try {
                // The method is looked up by name on the runtime class. If it is not found,
                // NoSuchMethodException skips the popup entirely.
                Method isIgnoringBatteryOptimizationsMethod = powerManager.getClass()
                        .getMethod("isIgnoringBatteryOptimizations", String.class);

                // result starts false, so an invoke that throws still leads to the popup.
                boolean result = false;
                try {
                    result = (boolean)
                            isIgnoringBatteryOptimizationsMethod.invoke(powerManager, mContext.getPackageName());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // false means the package is not exempt from battery optimizations. Status 10 then
                // passes through showPopUp's own once-a-day gate.
                if (!result) {
                    Logger.e(TAG, "result battery oops " + result);

                    showPopUp(mContext, 10);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    private void openWelcomePopUp(Context mContext, int lastShownStatus) {
        // Both checks cast to Activity, and the second is evaluated again after dismissing.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            dismissPopUp(mContext);
        }
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            showPopUp(mContext, lastShownStatus);
        }
    }


    public void openClickDialog(Context mContext, int status) {
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            dismissPopUp(mContext);
        }
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            showPopUp(mContext, status);
        }
    }

    /**
     * Maps 2 to the share dialog and 3 to the referral dialog; any other value shows nothing.
     */
    private void showClickPopUp(Context mContext, int status) {
        if (status == 2) {
            DialogWhatsUpShare whatsUpShare = new DialogWhatsUpShare(mContext);
            dialogs.add(whatsUpShare);
            whatsUpShare.show();

        } else if (status == 3) {
            DialogReferal dialog = new DialogReferal(mContext);
            dialogs.add(dialog);
            dialog.show();
        }


    }

    private void dismissPopUp(Context mContext) {
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            // Only the five types below are dismissed when showing. Watch-video, invite, point,
            // feedback and battery dialogs in the list stay open.
            for (Dialog dialog : dialogs) {
                if (dialog instanceof DialogWelcome) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                } else if (dialog instanceof DialogInviteFriends) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
                if (dialog instanceof DialogWhatsUpShare) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
                if (dialog instanceof DialogReferal) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
                if (dialog instanceof DialogMegaGame) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * 0 welcome, 1 invite, 2 watch video, 4 invite friends, 5 referral, 8 feedback, 9 points, 10
     * battery optimization. 6 and any unlisted value show nothing.
     */
    private void showPopUp(Context mContext, int status) {
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            if (status == 0) {

                long welcomePopTime = AppPreferenceManager.getManager().getLong("welcomePopUpTime", 0L);
                long currentTimeMillis = System.currentTimeMillis();
                long welcomePopAfterTime = currentTimeMillis - welcomePopTime;
                // 3600000 ms is one hour. For example, a stored time of 10:00 with now at 10:30
                // gives 1800000, so the welcome dialog is skipped; at 11:01 it shows.
                if (welcomePopTime == 0 || welcomePopAfterTime > 3600000L) {
                    Logger.e(TAG, "AppConstant.PreferenceKey.WELCOME_POP_TIME," + welcomePopTime);
                    final DialogWelcome dialogWelcome = new DialogWelcome(mContext);
                    dialogs.add(dialogWelcome);
                    dialogWelcome.show();
                }
            } else if (status == 2) {
                Logger.e(TAG, "AppConstant.LaunchPopUp.WATCH_VIDEO 2");
                DialogWatchandEarnCoins dialog = new DialogWatchandEarnCoins(mContext);
                dialogs.add(dialog);
                dialog.show();
            } else if (status == 1) {
                DialogInvite invite = new DialogInvite(mContext);
                dialogs.add(invite);
                invite.show();
            } else if (status == 6) {
                // nothing is shown for this status
            } else if (status == 9) {
                DialogPointSystem point = new DialogPointSystem(mContext);
                dialogs.add(point);
                point.show();
            } else if (status == 8) {
                DialogFeedback dialogFeedback = new DialogFeedback(mContext);
                dialogs.add(dialogFeedback);
                dialogFeedback.show();
            } else if (status == 4) {
                DialogInviteFriends friends = new DialogInviteFriends(mContext);
                dialogs.add(friends);
                friends.show();
            } else if (status == 10) {
                long batteryOptimizationTime = AppPreferenceManager.getManager().getLong("batteryOptimizationTime", 0L);
                // With isDayOver true only for today, this shows the dialog when no time is stored
                // or the stored time is not today. This method does not write the timestamp.
                if (batteryOptimizationTime == 0 || !isDayOver(batteryOptimizationTime)) {
                    DialogDisableBatteryOptimization batteryOptimizationDiaog = new DialogDisableBatteryOptimization(mContext);
                    dialogs.add(batteryOptimizationDiaog);
                    batteryOptimizationDiaog.show();
                }
            } else if (status == 5) {
                DialogReferal dialog = new DialogReferal(mContext);
                dialogs.add(dialog);
                dialog.show();
            }
        }
    }

    public void onDialogDismiss(Context mContext) {
        dismissPopUp(mContext);
    }

    // true when the given time falls on the current calendar day
    private boolean isDayOver(long previousShownTime) {
        boolean isOver = false;
        // A zero time returns false, so a time never recorded counts as not today.
        if (previousShownTime != 0) {
            Calendar now = Calendar.getInstance();
            Calendar previousShownPopUp = Calendar.getInstance();
            previousShownPopUp.setTimeInMillis(previousShownTime);

            // The comparison uses year and day of year in the default time zone. For example,
            // 23:59 yesterday against 00:01 today gives false, even though they are two minutes
            // apart.
            if (now.get(Calendar.YEAR) == previousShownPopUp.get(Calendar.YEAR) &&
                    now.get(Calendar.DAY_OF_YEAR) == previousShownPopUp.get(Calendar.DAY_OF_YEAR)) {
                isOver = true;
            }
        }
        return isOver;
    }

    /**
     * Maintenance takes priority over an optional update, and an optional update over a forced
     * update. Any exception is swallowed, including a failed BelmevikDashboard cast after
     * startActivity has already run.
     */
    public void openForceUpdateDialog(Context mContext) {
        try {
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                dismissPopUp(mContext);
            }
            if (Belmevik.getInstance().isMaintenance) {
                mContext.startActivity(new Intent(mContext, UpgradedActivity.class));
                ((BelmevikDashboard) mContext).finish();
            } else if (Belmevik.getInstance().isUpdateAvailable) {
                // The flag is cleared before showing, so the optional dialog appears once until
                // something sets it again. The forced branch leaves isForceUpdate set, so that
                // dialog comes back on every call.
                Belmevik.getInstance().isUpdateAvailable = false;
                dialogForceUpdate = new DialogUpdate(mContext, true);
                dialogForceUpdate.show();
            }else if (Belmevik.getInstance().isForceUpdate){
                dialogForceUpdate = new DialogUpdate(mContext, false);
                dialogForceUpdate.show();
            }
        } catch (Exception e) {
        }
    }
}
