/*
 * A dialog that shows an app icon and the daily and mega prize amounts from cached master data,
 * each prefixed with the rupee sign, plus a start button that closes it. onCreate removes the
 * title bar, makes the window transparent, inflates the layout, stretches it to full width, fills
 * the views in initUi and then registers the dialog itself as the button's click listener.
 * ThirdPartyLoginActivity shows this dialog on top of its own screen.
 */
package com.belmevik.library.activity.viaTaskbucksAndDataback;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;

public class DialogViaTaskbucks extends Dialog implements View.OnClickListener {
    Context context;
    TextView tv_taskbucks_megaPrice;
    TextView tv_taskbucks_dailyPrice;

      /**
       * Both amounts start as "" so a missing value in master data shows as only the rupee sign,
       * never as "null".
       */
      String money= "";
       String megaQuizAmount= "";
    public DialogViaTaskbucks(@NonNull Context context) {
        super(context);
        this.context=context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // Must be called before setContentView; a failure is logged and construction goes on.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_via_taskbucks);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Set after the content is inflated so the dialog spans the full width and wraps its
            // height.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initUi();

        // Registered after initUi so the button exists in the inflated layout; a tap goes to
        // onClick below.
        findViewById(R.id.btn_tb_LetsStart).setOnClickListener(this);

    }

    private void initUi() {

        GlideHelper.setImageDrawable(context, R.drawable.sdk_icon, (ImageView) findViewById(R.id.iv_appIcon));

        tv_taskbucks_dailyPrice = (TextView) findViewById(R.id.tv_taskbucks_dailyPrice);
        tv_taskbucks_megaPrice = (TextView) findViewById(R.id.tv_taskbucks_megaPrice);

        MasterDataHolder data = AndroidUtils.getMasterData(context);
        // Prices are set only when master data and its quiz section exist; otherwise the layout
        // text remains.
        if (data != null && data.getQuiz() != null) {
            if (data.getQuiz().getLiveQuizAmount() != null) {
                money = data.getQuiz().getLiveQuizAmount();
            }
            if (money != null){
                tv_taskbucks_dailyPrice.setText("₹" + money);
            }


            if (data.getQuiz().getMegaQuizAmount() != null) {
                megaQuizAmount = data.getQuiz().getMegaQuizAmount();
            }
            if (data.getQuiz() != null) {

                // A mega amount of "1000" shows as "₹1000".
                tv_taskbucks_megaPrice.setText("₹" + megaQuizAmount);

            }

        }


    }

    /**
     * The start button is the only view registered, so any click here closes the dialog; an
     * exception from dismiss is caught and logged.
     */
    @Override
    public void onClick(View view) {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
