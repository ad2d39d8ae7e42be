/*
 * Tells the user that a video cannot be shown; its single button logs an analytics event and
 * closes the dialog.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;

public class DialogVideoUnavailable extends Dialog implements View.OnClickListener {
    boolean videoUnavailable;

    public DialogVideoUnavailable(@NonNull Context context) {
        super(context);
    }

    public DialogVideoUnavailable(@NonNull Context context, boolean videoUnavailable) {
        super(context);
        this.videoUnavailable = videoUnavailable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The title feature must be requested before setContentView, and a failure is only logged.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null)
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.dialog_sdk_video_unavailable);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    /**
     * Only btnNext uses this listener, so the event name is logged once per tap.
     */
    @Override
    public void onClick(View v) {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("TryLater_Video");
        dismiss();
    }
}
