/*
 * A confirmation dialog shown after the user is sent to enable auto-start. The title and message
 * wording depend on the device brand. "Back to setting" reopens the auto-start screen through
 * AutoStartHelper and shows its toast, leaving the dialog open. The other button stores
 * "autoStartPermission" as true and dismisses.
 */
package com.belmevik.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.activity.autostartpermission.AutoStartHelper;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;

public class DialogPermissionGiven extends Dialog  implements View.OnClickListener {
    Context context;
    TextView  tvTitle;
    TextView  tvMsg;
    TextView tvBackToSetting;
    private TextView tvPermissionGiven;

    public DialogPermissionGiven(@NonNull Context context) {
        super(context);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getWindow()!=null){
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.dialog_sdk_ask_permission);
        tvTitle = findViewById(R.id.tvTitle);
        // This title is replaced by every branch of the brand check below.
        tvTitle.setText(R.string.sdk_btn_text_reminder);
        tvMsg = findViewById(R.id.tvMsg);
        tvBackToSetting = findViewById(R.id.tvBackToSetting);
        tvBackToSetting.setOnClickListener(this);
        tvPermissionGiven = findViewById(R.id.tvPermissionGiven);
        tvPermissionGiven.setOnClickListener(this);
        String manufacturer = getDeviceManufacturer();
        // The brand match ignores case. Xiaomi and any other brand, including an empty name, get
        // the auto-start title and "start" as the message argument. LetV gets the auto-launch
        // title and "launch".
        if (manufacturer.equalsIgnoreCase("xiaomi")){
            this.tvTitle.setText(this.context.getString(R.string.sdk_auto_start));
            this.tvMsg.setText(this.context.getString(R.string.sdk_are_you_sure_you_have_enabled_auto_start,  "start"));
        }else if (manufacturer.equalsIgnoreCase("LetV")){
            this.tvTitle.setText(this.context.getString(R.string.sdk_auto_launch));
            this.tvMsg.setText(this.context.getString(R.string.sdk_are_you_sure_you_have_enabled_auto_start,  "launch"));
        }else {
            this.tvTitle.setText(this.context.getString(R.string.sdk_auto_start));
            this.tvMsg.setText(this.context.getString(R.string.sdk_are_you_sure_you_have_enabled_auto_start,  "start"));
        }
    }

    /**
     * Returns the brand name from AndroidUtils; an empty name falls to the default branch above.
     */
    private String getDeviceManufacturer() {
        String manufacturer = AndroidUtils.getDeviceBrandName();
        return manufacturer.length() > 0 ? manufacturer : "";
    }

    @Override
    public void onClick(View v) {

        // Only tvBackToSetting and tvPermissionGiven use this listener, so the else branch handles
        // the permission-given button.
        if(v.getId() == R.id.tvBackToSetting){

            // The context has to be an Activity for this cast. The settings screen is not opened
            // when that activity is finishing.
            if (context != null && !((Activity) context).isFinishing()) {
                AutoStartHelper autoStartHelper = new AutoStartHelper(context);
                autoStartHelper.openAutoRunScreen(context);
                autoStartHelper.showCustomToast(context);
            }


        }else{
            // Records that the user confirmed auto-start, then closes the dialog.
            AppPreferenceManager.get(context).putBoolean("autoStartPermission", true);
            dismiss();

        }
    }
}
