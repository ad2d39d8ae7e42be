/*
 * Shows a fixed, title-less popup with a transparent background from
 * dialog_sdk_minimum_amount_redeem. Its only wired control, tvAction, dismisses it. It carries no
 * data, and its ad listener callbacks are empty.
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

import com.belmevik.library.R;
import com.belmevik.library.admob.AdMobAdListener;

import java.util.ArrayList;

public class DialogMinimumRedeemLimit extends Dialog implements AdMobAdListener {
    Context context;
    public DialogMinimumRedeemLimit(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Called before setContentView; if it throws, the trace is printed and the layout
            // still loads.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_minimum_amount_redeem);

        findViewById(R.id.tvAction)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing through this control does not log any event.
                        dismiss();
                    }
                });
    }
    /**
     * Both ad callbacks are empty, so ad results leave this dialog unchanged.
     */
    @Override
    public void onAdSuccess() {

    }

    @Override
    public void onAdError(ArrayList<String> errorCodes) {

    }
}
