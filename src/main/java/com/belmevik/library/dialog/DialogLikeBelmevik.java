/*
 * Asks the user whether they like the app in a title-less, transparent popup, logs Rating_Popup
 * when it is built, and routes the answer on to another dialog. Yes opens DialogRateUs, any other
 * tapped view opens DialogFeedback, and this popup is then dismissed.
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
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;

public class DialogLikeBelmevik extends Dialog implements View.OnClickListener {

    private TextView tvActionYes, tvActionCancel;
    private Context context;

    public DialogLikeBelmevik(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // This call must precede setContentView; if it fails, the trace is printed and the
            // layout is still inflated.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_like_belmevik);
        tvActionCancel = findViewById(R.id.tvActionCancel);
        tvActionYes = findViewById(R.id.tvActionYes);

        tvActionCancel.setOnClickListener(this);
        tvActionYes.setOnClickListener(this);

        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Rating_Popup");
    }

    @Override
    public void onClick(View v) {
        // The next dialog is shown before this one is dismissed, and the event is logged last;
        // only the two action texts have this listener, so the else branch means cancel.
        if (v.getId() == R.id.tvActionYes) {
            new DialogRateUs(context).show();
            dismiss();
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Rating_Popup_Yes");
        } else {
            new DialogFeedback(context).show();
            dismiss();
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Rating_Popup_No");
        }
    }
}
