/*
 * Collects free-text feedback and posts it, with the user's id, through the API client. Tapping
 * the submit area checks the length first, so sendFeedback runs only for text of at least 6
 * characters. The close icon dismisses the dialog at any time. The dialog closes only after the
 * server returns a non-null body; the failure and network callbacks only log, leaving it open so
 * the user can submit again.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Feedback;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Logger;

import retrofit2.Response;

/**
 * Description: Feedback dialog
 */
public class DialogFeedback extends Dialog implements View.OnClickListener {
    Context context;
    private EditText etFeedBack;
    private String TAG = DialogFeedback.class.getSimpleName();

    public DialogFeedback(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_feedback);
        etFeedBack = (EditText) findViewById(R.id.etFeedBack);
        findViewById(R.id.linearLayoutSubmit).setOnClickListener(this);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        closePopup();
        initUi();
    }

    private void initUi() {
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_close_black, (ImageView) findViewById(R.id.iv_close));
    }

    private void closePopup() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Counts raw characters, spaces included. Five spaces followed by a letter therefore
        // passes, while "hello", at 5 characters, shows the toast instead.
        if (etFeedBack.getText().toString().length() < 6) {
            Toast.makeText(context, "Your feedback must be atleast of 6 characters.", Toast.LENGTH_SHORT).show();
        } else {
            sendFeedback();
        }
    }

    private void sendFeedback() {
        String feedbackText = etFeedBack.getText().toString();
        Feedback feedback = new Feedback();
        feedback.setText(feedbackText);
        feedback.setUserId(AndroidUtils.getUserId(context));

        // A new service is built from the singleton's base URL on each submit. The request is
        // queued rather than run in place, so the result arrives later through the callback while
        // the dialog stays open.
        ApiClient.ApiInterface apiService = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        apiService.getFeedback(feedback).enqueue(new Callback<String>() {
            @Override
            public void success(Response<String> response) {
                // Success needs both a response and a body; a response without a body shows
                // nothing and leaves the dialog open.
                if (response != null && response.body() != null) {
                    Toast.makeText(context, "Thank you for your valuable feedback!", Toast.LENGTH_SHORT).show();
                    Logger.e(TAG, "successful" + response.body());
                    dismiss();
                }
            }

            @Override
            public void failure(String str, int errorCode) {
                Logger.e(TAG, "error str" + errorCode);
            }

            @Override
            public void onNetworkFail(String message) {
                Logger.e(TAG, "network failure");
            }
        });

    }

}
