/*
 * Builds a dialog whose only content is a 60 dp WhorlView on a transparent window. The spinner's
 * animation is tied to the dialog being on screen: it starts in onStart and stops in onStop.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.FrameLayout;

import com.belmevik.library.widget.circleindicator.WhorlView;

/**
 * A spinner on a transparent, non-cancelable dialog, shown while a request runs. The caller
 * dismisses it when the request ends.
 */
public class DialogProgress extends Dialog {

    private WhorlView whorlView;

    public DialogProgress(@NonNull Context context) {
        super(context);
        // Neither the back key nor a tap outside closes it; only dismiss does.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // Converts 60 dp to pixels; at density 2.0 this gives 120 px for both width and height.
        int size = (int) (60 * getContext().getResources().getDisplayMetrics().density);
        whorlView = new WhorlView(getContext());
        setContentView(whorlView, new FrameLayout.LayoutParams(size, size));
    }

    @Override
    protected void onStart() {
        super.onStart();
        whorlView.start();
    }

    @Override
    protected void onStop() {
        whorlView.stop();
        super.onStop();
    }
}
