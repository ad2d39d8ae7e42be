/*
 * Offers coins for watching a rewarded video. Four views open EarnCoinInstallCampaignActivity and
 * leave the dialog open, while the close icon dismisses it. onCreate sets the layout, wires the
 * listeners, loads the icons through GlideHelper and logs a launch event once per creation.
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
import android.widget.LinearLayout;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.helper.glideHelper.GlideHelper;

public class DialogWatchandEarnCoins extends Dialog {
    LinearLayout watchAndEarn;
    ImageView iv_BelmevikCircle;
    ImageView iv_video;
    Context context;

    public DialogWatchandEarnCoins(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getWindow() is not null-checked inside this block; any resulting exception is caught and
        // logged.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_watch_and_earn_coins);

        // The layout width is set after setContentView so the dialog spans the screen width with
        // content height.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        // These helpers all call findViewById, which finds nothing before setContentView, so they
        // must stay after it.
        closePopUp();
        onWatchVideo();
        initUi();

        Belmevik.getInstance().getEventLogger().logFirebaseEvent("WatchVideo_Rewarded_launch_Popup");
    }

    private void closePopUp() {

        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initUi() {
        ImageView iv_video = findViewById(R.id.iv_video);
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_video, iv_video);

        ImageView iv_close = findViewById(R.id.iv_close);
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_close_black, iv_close);

        ImageView iv_coin = findViewById(R.id.iv_coin);
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_coin_stack, iv_coin);
    }

    /**
     * The button and the container both log "RewardeVideo_Launch_popup" before launching. The
     * circle image and the video icon launch without logging. None of the four clicks dismisses
     * the dialog.
     */
    private void onWatchVideo() {
        findViewById(R.id.btn_watchVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("RewardeVideo_Launch_popup");
                Intent intent = new Intent(context, EarnCoinInstallCampaignActivity.class);
                context.startActivity(intent);
            }
        });


        watchAndEarn = (LinearLayout) findViewById(R.id.ll_watchAndEarn);
        watchAndEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("RewardeVideo_Launch_popup");
                Intent intent = new Intent(context, EarnCoinInstallCampaignActivity.class);
                context.startActivity(intent);
            }
        });

        iv_BelmevikCircle = (ImageView) findViewById(R.id.iv_BelmevikCircle);
        iv_BelmevikCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EarnCoinInstallCampaignActivity.class);
                context.startActivity(intent);
            }
        });

        // Assigns the field. initUi loads the video icon into this same view through its own local
        // variable.
        iv_video = (ImageView) findViewById(R.id.iv_video);
        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EarnCoinInstallCampaignActivity.class);
                context.startActivity(intent);
            }
        });


    }

}
