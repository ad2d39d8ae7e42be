/*
 * Confirms that all videos have been watched. The close icon and the dismiss text share one
 * handler, whose effect depends on which activity the dialog was created with.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.activity.earncoins.EarnCoinActivity;
import com.belmevik.library.activity.wallet.CoinWalletActivity;
import com.belmevik.library.helper.glideHelper.GlideHelper;

public class DialogWatchedAllVideos extends Dialog implements View.OnClickListener {
    ImageView iv_closeDialog;
    TextView btn_dismiss;
    Context context;

    public DialogWatchedAllVideos(@NonNull Context context) {
        super(context);
        // This context is checked by type in onClick, so the activity passed here decides what the
        // buttons do.
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView; getWindow() is not null-checked, and
        // any exception is logged.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_watched_videos);
        ImageView iv_correctAnswerCard = findViewById(R.id.iv_correctAnswerCard);
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_quiz_correct_1, iv_correctAnswerCard);

        btn_dismiss=(TextView)findViewById(R.id.btn_dismiss);
        iv_closeDialog=(ImageView)findViewById(R.id.iv_closeDialog);
        btn_dismiss.setOnClickListener(this);
        iv_closeDialog.setOnClickListener(this);


    }

    /**
     * In EarnCoinActivity, a click closes the dialog and finishes that activity. In
     * CoinWalletActivity, it only closes the dialog. With any other context, nothing happens and
     * the dialog stays open.
     */
    @Override
    public void onClick(View view) {

        if(context instanceof EarnCoinActivity) {
            dismiss();
            ((EarnCoinActivity)context).finish();

        }
        else if(context instanceof CoinWalletActivity){
            dismiss();
        }

    }
}
