/*
 * A dialog that shows an app icon and the daily and mega prize amounts from cached master data,
 * each prefixed with the rupee sign. onCreate removes the title bar, makes the window background
 * transparent, inflates the layout, stretches the window to full width, then calls initUi to fill
 * the views. It registers no click handlers of its own.
 */
package com.belmevik.library.activity.viaTaskbucksAndDataback;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;

public class DialogViaDataback extends Dialog {

    /**
     * Kept from the constructor; initUi uses it for the icon load and the master data lookup.
     */
    Context context;

    TextView tv_databack_megaPrice;
    TextView tv_databack_dailyPrice;

       String money= "";
       String megaQuizAmount= "";

    public DialogViaDataback(@NonNull Context context) {
        super(context);
        this.context=context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // requestWindowFeature must come before setContentView; an exception here is caught
            // and logged so the dialog still inflates its layout.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_via_databack);
        if (getWindow() != null) {
            // Applied after setContentView so the window keeps full width and wrap-content height
            // once the content is in place.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initUi();
    }

    private void initUi() {

        // GlideHelper loads the sdk_icon drawable into the icon view.
        GlideHelper.setImageDrawable(context, R.drawable.sdk_icon, (ImageView) findViewById(R.id.iv_appIcon));

        tv_databack_dailyPrice = (TextView) findViewById(R.id.tv_taskbucks_dailyPrice);
        tv_databack_megaPrice = (TextView) findViewById(R.id.tv_taskbucks_megaPrice);

        MasterDataHolder data = AndroidUtils.getMasterData(context);
        // If master data or its quiz section is missing, both price texts keep their layout text.
        if (data != null && data.getQuiz() != null) {
            if (data.getQuiz().getLiveQuizAmount() != null) {
                money = data.getQuiz().getLiveQuizAmount();
            }
            if (money != null){
                // A live amount of "50" shows as "₹50"; a missing one leaves money at "" and shows
                // "₹".
                tv_databack_dailyPrice.setText("₹" + money);
            }


            if (data.getQuiz().getMegaQuizAmount() != null) {
                megaQuizAmount = data.getQuiz().getMegaQuizAmount();
            }
            if (data.getQuiz() != null) {

                tv_databack_megaPrice.setText("₹" + megaQuizAmount);

            }

        }


    }
}
