/*
 * Shows an untitled warning dialog whose message is the text passed to the constructor, with a
 * single button that dismisses it.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.belmevik.library.R;

public class DialogIncorrectTime extends Dialog {
    Context context;
    WebView webViewGameRule;
    private final String textToShow;

    public DialogIncorrectTime(@NonNull Context context, String textToShow) {
        super(context);
        this.context = context;
        this.textToShow = textToShow;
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
        // The message view can only be found once this layout is set, so the text is applied after
        // setContentView.
        setContentView(R.layout.dialog_sdk_warning);

        ((TextView) findViewById(R.id.tv_dialogWarningText)).setText(textToShow);

        findViewById(R.id.tv_dialogWarningButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
