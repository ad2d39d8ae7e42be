/*
 * A dialog with no title and no cancel option that tells the user a video is corrupted. On
 * creation it fills in the message text and logs an analytics event through the Belmevik event
 * logger.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;

public class DialogNoHelper extends Dialog {

    private Context context;

    public DialogNoHelper(@NonNull Context context, String adType) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window features must be requested before setContentView. The try lets setup continue
            // if the request fails.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.fragment_sdk_no_video);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView tv_videoCorrupted = findViewById(R.id.tv_noVideo_text);
        tv_videoCorrupted.setText(context.getString(R.string.sdk_video_corrupted));
        // onCreate runs once per Dialog instance, when the dialog is first shown, so the event is
        // logged once for each dialog that is created and shown.
        Belmevik.getInstance().getEventLogger()
            .logFirebaseEvent("Video is corrupted");
        // The back key and outside touches cannot close this dialog, and no close button is wired
        // here, so it stays until dismissed in code.
        setCancelable(false);
    }

}
