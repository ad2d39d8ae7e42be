/*
 * A dialog telling the user they lack enough coins. Its watch-now button logs an analytics event,
 * opens EarnCoinInstallCampaignActivity and then dismisses the dialog. The close icon only
 * dismisses. The window is made transparent, full width and as tall as its content. Both icons are
 * loaded through GlideHelper after the layout is set.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.helper.glideHelper.GlideHelper;

import java.util.ArrayList;

public class DialogOopsNoEnoughCoins extends Dialog implements  AdMobAdListener {

    Context context;

    public DialogOopsNoEnoughCoins(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inside the try, so a failure while requesting the feature or setting the background
            // does not stop setContentView below.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_oops_no_enough_coins);
        if(getWindow()!=null){
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        findViewById(R.id.btn_watchNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the event before starting the activity, so the click is recorded even
                // though the dialog is closed right after.
                Belmevik.getInstance().getEventLogger()
                        .logFirebaseEvent("Watch_Now_Coin_EntryGame");
                // Started from the Context passed to the constructor. The dialog is dismissed
                // after the activity is launched.
                Intent intent = new Intent(context, EarnCoinInstallCampaignActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });

        // Both calls use findViewById, so they must follow setContentView.
        closePopUp();
        initUI();
    }

    private void closePopUp() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onAdSuccess() {

    }

    @Override
    public void onAdError(ArrayList<String> adTypes) {

    }

    /**
     * Loads the sad-face and close icons into their ImageViews.
     */
    private void initUI() {
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_sad, (ImageView) findViewById(R.id.iv_oops_sadSmiley));
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_close_black, (ImageView) findViewById(R.id.iv_close));

    }


}
