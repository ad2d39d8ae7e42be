/*
 * A dialog with no title and a transparent window that shows the play-video layout, with no
 * listeners or state of its own.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

import com.belmevik.library.R;

public class DialogPlayVideo extends Dialog {
    public DialogPlayVideo(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must come before setContentView. The try lets the layout still be set if the request
            // fails.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_play_video);
    }
}
