/*
 * Shows a title-less dialog with a transparent window background whose content is the
 * dialog_sdk_whats_up_share layout; it binds no views or listeners.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

import com.belmevik.library.R;

public class DialogWhatsUpShare extends Dialog {

    public DialogWhatsUpShare(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, and the try keeps a failure in
        // this window setup from stopping the layout being set.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.dialog_sdk_whats_up_share);

    }
}
