/*
 * Builds the maintenance screen entirely in code: one full-screen TextView with centred white text
 * on black and no layout resource. The attachBaseContext of BelmevikActivity still applies the SDK
 * language, but the message is a fixed English string rather than a resource.
 */
package com.belmevik.library.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Maintenance screen, opened instead of the dashboard while Belmevik.isMaintenance is set. It only
 * shows a message; back closes it.
 */
public class UpgradedActivity extends BelmevikActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 24 dp to pixels: a density of 1.0 gives 24 px of padding on each side, and 3.0
        // gives 72 px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        TextView tvMessage = new TextView(this);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setPadding(padding, padding, padding, padding);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setBackgroundColor(Color.BLACK);
        // The one-argument setTextSize is in sp, so the text also follows the user's font-size
        // setting.
        tvMessage.setTextSize(18);
        tvMessage.setText("We are upgrading Belmevik.\nPlease come back in a little while.");
        setContentView(tvMessage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
