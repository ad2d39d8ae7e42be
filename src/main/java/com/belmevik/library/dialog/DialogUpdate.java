/*
 * Asks the user to update the host app: tapping the action opens the Play Store listing for this
 * package and then closes the dialog, while forceClose decides whether it can be dismissed in
 * other ways.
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

import com.belmevik.library.R;

public class DialogUpdate extends Dialog {
    /**
     * Passed to setCancelable. When true, back or an outside touch closes the dialog; when false,
     * only the action button closes it.
     */
    private final boolean forceClose;
    Context context;

    public DialogUpdate(@NonNull Context context, boolean forceClose) {
        super(context);
        this.context = context;
        this.forceClose = forceClose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null)
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.dialog_sdk_heads_up);
        setCancelable(forceClose);
        findViewById(R.id.tvHeadsAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name comes from the context, so the listing opened is the one for
                // the app that embeds this code.
                String appPackageName = context.getPackageName();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dismiss();
            }
        });
    }


}
