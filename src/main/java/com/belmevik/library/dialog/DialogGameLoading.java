/*
 * Shows an untitled loading dialog with a red-tinted progress bar and logs a loading-screen event
 * each time it is created.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.ProgressBar;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;

/**
 * Description: This dialog shows game loading
 */
public class DialogGameLoading extends Dialog {
    private ProgressBar progressbar;

    public DialogGameLoading(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event is logged before the layout is inflated.
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Live_Quiz_Loading_Screen");
        setContentView(R.layout.dialog_sdk_game_loading);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // MULTIPLY blends red with the drawable's own colours instead of replacing them, so the
        // final shade depends on the bar's original colours.
        progressbar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
    }
}
