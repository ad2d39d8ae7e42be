/*
 * Shows an untitled dialog that counts down in mm:ss until the next video, and dismisses itself
 * when the count reaches zero. When the hosting activity is one of three known screens, the end
 * time comes from the stored "AdWatchtimer" preference if it is non-zero. Otherwise the end time
 * is now plus the constructor's minute count. The close icon and the watch-later button both go
 * through the shared onClick, and onStop cancels the timer.
 */
package com.belmevik.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.earncoins.EarnCoinActivity;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.activity.wallet.CoinWalletActivity;
import com.belmevik.library.utils.SharedPrefController;

import java.util.concurrent.TimeUnit;

public class DialogComingVideo extends Dialog implements View.OnClickListener {
    Context context;
    /**
     * Minutes to count down when no stored end time is used.
     */
    int time;
    TextView timer;
    TextView btn_comingVideo;
    ImageView iv_closeDialog;
    CountDownTimer cTimer;

    public DialogComingVideo(@NonNull Context context, int val) {
        super(context);
        this.context = context;
        this.time = val;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_coming_video);

        timer = findViewById(R.id.timer);
        btn_comingVideo = findViewById(R.id.btn_comingVideo);
        iv_closeDialog = findViewById(R.id.iv_closeDialog);
        iv_closeDialog.setOnClickListener(this);
        btn_comingVideo.setOnClickListener(this);


        long AdWatchtimer = 0;
        // The cast requires the context to be an Activity. All three branches read the same key,
        // which is treated as an absolute end time in epoch milliseconds.
        if (((Activity) context) instanceof EarnCoinInstallCampaignActivity) {
            AdWatchtimer = SharedPrefController.getSharedPreferencesController(context).getLongValue("AdWatchtimer");
        } else if (((Activity) context) instanceof EarnCoinActivity) {
            AdWatchtimer = SharedPrefController.getSharedPreferencesController(context).getLongValue("AdWatchtimer");
        } else if (((Activity) context) instanceof CoinWalletActivity) {
            AdWatchtimer = SharedPrefController.getSharedPreferencesController(context).getLongValue("AdWatchtimer");
        }

        // no stored end time: count down the given number of minutes from now
        if (AdWatchtimer == 0) {
            AdWatchtimer = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(time);
        }
        // Turns the end time into the remaining milliseconds. For example, time 5 with nothing
        // stored gives about 300000 ms, ticking once per second; an end time already past gives a
        // zero or negative length, which the timer treats as finished.
        AdWatchtimer = AdWatchtimer - System.currentTimeMillis();
        cTimer = new CountDownTimer(AdWatchtimer, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows whole minutes, then the seconds left over after them: 125000 ms is 2
                // minutes, and 125 − 120 = 5 seconds, so it displays "02:05".
                timer.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                try {
                    // The timer may finish after the dialog has already been closed, so it
                    // dismisses only while the dialog is still showing; the catch absorbs a
                    // failure if the window is gone.
                    if (context != null && DialogComingVideo.this.isShowing()) {
                        DialogComingVideo.this.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        cTimer.start();
    }

    @Override
    protected void onStop() {
        // Cancelling here stops onTick from writing to a dialog that is no longer visible.
        super.onStop();
        if (cTimer != null) {
            cTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (context != null && isShowing()) {
            // Only the watch-later button logs an event; any other view, such as the close icon,
            // just dismisses.
            if (v.getId() == R.id.btn_comingVideo) {
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("WatchLater_Video");
                dismiss();
            } else {
                dismiss();
            }
        }
    }
}
