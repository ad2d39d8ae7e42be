/*
 * An informational dialog that shows the point-system layout in a transparent, full-width window.
 * Its close icon is loaded through GlideHelper and dismisses the dialog when tapped.
 */
package com.belmevik.library.dialog;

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

import com.belmevik.library.R;
import com.belmevik.library.helper.glideHelper.GlideHelper;

public class DialogPointSystem extends Dialog {

    Context context;
    public DialogPointSystem(@NonNull Context context) {
        super(context);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout is set inside the try, right after the title feature is requested,
            // because that request has to come first.
            setContentView(R.layout.dialog_sdk_point_system);
            if(getWindow()!=null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Full width, with height taken from the layout's content.
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Both steps look up iv_close, so they run after the layout has been set.
        initUI();
        closePopUp();
    }

    private void closePopUp() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initUI() {
        // Loads the close icon image; closePopUp attaches the click handler to the same view.
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_close_black, (ImageView) findViewById(R.id.iv_close));

    }



}
