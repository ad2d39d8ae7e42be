/*
 * Shows one message passed to the constructor, set once in onCreate, with a single action that
 * closes the dialog. Both ad listener callbacks are empty, so ad results change nothing here.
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
import com.belmevik.library.views.AppTextView;

import java.util.ArrayList;

public class DialogRechargeResponse extends Dialog implements AdMobAdListener {
    Context context;
    AppTextView tvMessage;
    String message;
    public DialogRechargeResponse(@NonNull Context context, String message) {
        super(context);
        this.context = context;
        this.message=message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; failures are logged and setup
        // continues.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow()!=null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

        }catch (Exception e){e.printStackTrace();}

        // The layout must contain tvMessage and tvAction, since both are looked up and used
        // directly.
        setContentView(R.layout.dialog_sdk_minimum_amount_redeem);
        tvMessage=findViewById(R.id.tvMessage);
        tvMessage.setText(message);

        findViewById(R.id.tvAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public void onAdError(ArrayList<String> strings) {

    }
    @Override
    public void onAdSuccess() {

    }
}
