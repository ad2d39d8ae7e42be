package com.belmevik.library.database;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A blocking "please wait" spinner with a message, shown while a request runs. One dialog is
 * reused between calls.
 */
public class AppProgressDialog {

    private Context context;
    private ProgressDialog progressDialog;

    public AppProgressDialog(Context context) {
        this.context = context;
    }

    /**
     * Does nothing once the hosting activity is finishing, since a window can no longer be added.
     */
    public void showProgressDialog(String message) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // The window may already be gone with its activity.
            e.printStackTrace();
        }
    }
}
