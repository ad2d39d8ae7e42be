/*
 * Prompts the user to turn off battery optimization. Each creation logs a screen event and records
 * the current time under "batteryOptimizationTime". The disable button opens the system
 * battery-optimization settings, shows a toast built from a layout and logs its choice. The later
 * button only logs its choice, and both buttons then dismiss the dialog. The ad listener callbacks
 * do nothing.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.helper.AppToastView;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.utils.AppPreferenceManager;

import java.util.ArrayList;

public class DialogDisableBatteryOptimization extends Dialog implements AdMobAdListener, View.OnClickListener {
    Context context;
    public DialogDisableBatteryOptimization(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_sdk_disable_battery_optimization);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initUI();
        findViewById(R.id.btn_disableNow).setOnClickListener(this);
        findViewById(R.id.btn_later).setOnClickListener(this);
    }

    private void initUI() {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Battery_Optimisation_Screen");
        // Epoch milliseconds, overwritten every time the dialog is created, not only when a button
        // is pressed.
        AppPreferenceManager.getManager().putLong("batteryOptimizationTime",System.currentTimeMillis());
        GlideHelper.setImageDrawable(context, R.drawable.sdk_icon, (ImageView) findViewById(R.id.iv_Belmevik));
    }

    @Override
    public void onAdSuccess() {
    }

    @Override
    public void onAdError(ArrayList<String> ads) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_disableNow) {
            Intent intent = new Intent();
            // This action opens the system list of apps rather than a prompt for one app, so the
            // user has to find the app in that list; the toast layout is shown on top of it.
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            context.startActivity(intent);
            new AppToastView(context).showBatterOptimizationText(R.layout.dialog_dont_optimize_belmevik);
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("DisableNow_Battery_Optimisation");
        } else if (id == R.id.btn_later) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Later_Battery_Optimisation");
        }
        // Runs for both buttons, so the dialog closes whichever one was tapped.
        dismiss();
    }
}
