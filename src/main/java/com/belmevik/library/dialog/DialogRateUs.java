/*
 * Asks the user for a star rating and routes on it. A rating above 3 opens this app's store page
 * and saves a flag not to show the prompt again, while 3 or less saves the current time and opens
 * DialogFeedback. The dialog closes after the first rating change, and "Not now" simply dismisses
 * it.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.utils.AppPreferenceManager;

public class DialogRateUs extends Dialog implements RatingBar.OnRatingBarChangeListener {
    Context context;
    RatingBar reatingBar;
    TextView tvNotNow;

    public DialogRateUs(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
           if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }catch (Exception e){e.printStackTrace();}


        setContentView(R.layout.dialog_sdk_rate_us);
        reatingBar = findViewById(R.id.reatingBar);
        // The listener is this dialog, so every rating change goes to onRatingChanged.
        reatingBar.setOnRatingBarChangeListener(this);
        tvNotNow=findViewById(R.id.tvNotNow);
        tvNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        // Reads the bar's rating rather than the callback value; for example 4 stars goes to the
        // store, 3 stars goes to feedback.
        if (ratingBar.getRating()>3){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // Without an app for market links the start fails and is only logged, but the
            // do-not-show flag is still saved.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
             AppPreferenceManager.getManager().putBoolean("doNotShowRatingPO",true);

        }else {
            // A low rating saves a timestamp instead of the do-not-show flag, so the prompt is not
            // switched off for good.
            AppPreferenceManager.getManager().putLong("lowRatingPopUpTime",System.currentTimeMillis());
            new DialogFeedback(context).show();
        }
        dismiss();
    }

}
