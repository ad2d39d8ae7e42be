/*
 * Shows a full-width, untitled dialog with a transparent background that tells the user they have
 * already joined. It draws a close icon and a green tick into the layout, and tapping the close
 * icon dismisses it. The constructor only stores the context and the ad controller; all view work
 * happens in onCreate, which must set the content view before initUI and closePopup look up their
 * views.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.belmevik.library.R;
import com.belmevik.library.admob.AdMobController;
import com.belmevik.library.helper.glideHelper.GlideHelper;

public class DialogAlreadyJoined extends Dialog {
    Context context;
    private final AdMobController adMobController;

    public DialogAlreadyJoined(@NonNull Context context, AdMobController adMobController) {
        super(context);
        this.context = context;
        this.adMobController = adMobController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Asking for no title has to come before setContentView, because the framework rejects
            // it once content is added; the catch lets the dialog still be built if either window
            // call fails.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.dialog_sdk_already_joined);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Stretches the window across the screen width and lets its height follow the layout's
            // content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initUI();
        closePopup();
    }

    private void closePopup() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initUI() {
        // Both images go through the helper with the stored context, and each cast assumes the
        // layout id refers to an ImageView.
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_close_black, (ImageView) findViewById(R.id.iv_close));
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_green_circle_tick, (ImageView) findViewById(R.id.iv_greenTick));
    }



    @Override
    protected void onStart() {
        super.onStart();
    }
}
