package com.belmevik.library.activity.autostartpermission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.belmevik.library.R;
import com.belmevik.library.dialog.DialogAutoStart;
import com.belmevik.library.dialog.DialogPermissionGiven;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Logger;

/**
 * Some manufacturers stop apps from starting in the background unless the user allows it in
 * their own settings screen, so quiz alarms and pushes would be lost. This helper knows those
 * screens, asks the user through DialogAutoStart and opens the screen for them.
 */
public class AutoStartHelper implements AutoStartListener {

    private static final String TAG = AutoStartHelper.class.getSimpleName();
    private Context context;

    public AutoStartHelper(Context context) {
        this.context = context;
    }

    /**
     * True only when the device brand has an auto-start screen and that screen is installed.
     */
    public boolean canShowAutoRun(Context context) {
        Intent intent = getAutoRunIntent();
        return intent != null && !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Shows the auto-start prompt; its Next button leads to onAutoStartClick.
     */
    public void onCreate() {
        new DialogAutoStart(context, AndroidUtils.getDeviceBrandName(), this).show();
    }

    /**
     * Opens the settings screen, then leaves DialogPermissionGiven open behind it so the user can
     * confirm on return.
     */
    @Override
    public void onAutoStartClick() {
        openAutoRunScreen(context);
        showCustomToast(context);
        new DialogPermissionGiven(context).show();
    }

    public void openAutoRunScreen(Context context) {
        Intent intent = getAutoRunIntent();
        if (intent == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // The vendor screen may be missing or not exported on some firmware versions.
            Logger.e(TAG, "auto start screen " + e.getMessage());
        }
    }

    public void showCustomToast(Context context) {
        Toast.makeText(context, context.getString(R.string.sdk_auto_start_title) + " "
                + AndroidUtils.getDeviceBrandName(), Toast.LENGTH_LONG).show();
    }

    /**
     * The auto-start screen of the device's brand, or null for brands without one.
     */
    private Intent getAutoRunIntent() {
        String brand = AndroidUtils.getDeviceBrandName().toLowerCase();
        ComponentName componentName;
        if (brand.equals("xiaomi") || brand.equals("redmi")) {
            componentName = new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (brand.equals("letv")) {
            componentName = new ComponentName("com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.AutobootManageActivity");
        } else if (brand.equals("oppo")) {
            componentName = new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (brand.equals("vivo")) {
            componentName = new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        } else if (brand.equals("honor") || brand.equals("huawei")) {
            componentName = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
        } else {
            return null;
        }
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
