/*
 * Asks the user to allow auto-start for the given manufacturer in a full-width dialog. Its title's
 * word order depends on the current language code, and an info line is filled with quiz amounts
 * from cached master data when those are present. Tapping Next logs an event, dismisses the dialog
 * and then calls the AutoStartListener, so the caller's flow continues only through that callback.
 * Each creation also logs a screen event.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.autostartpermission.AutoStartListener;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;

public class DialogAutoStart extends Dialog {
    private Context context;
    private String Manufacturer, Language;
    private TextView tvNext, tvAutoStart, tvAutoStartInfo;
    private AutoStartListener autoStartListener;

    public DialogAutoStart(@NonNull Context context, String Manufacturer, AutoStartListener autoStartListener) {
        super(context);
        this.context = context;
        this.Manufacturer = Manufacturer;
        this.autoStartListener = autoStartListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setContentView(R.layout.dialog_sdk_auto_start_permission);
        tvNext = (TextView) findViewById(R.id.tvNext);
        Language = Belmevik.getInstance().getBelmevikLanguage().codeStr;
        // For the code "en" the manufacturer comes after the title text, so manufacturer "X" gives
        // "<title> X"; any other code, or a null one, gives "X <title>".
        String StrAutoStart = "en".equals(Language) ? context.getString(R.string.sdk_auto_start_title) + " " + Manufacturer : Manufacturer + " " + context.getString(R.string.sdk_auto_start_title);
        tvAutoStartInfo = (TextView) findViewById(R.id.tvAutoStartInfo);

        // Each level of the master data is checked for null; if any level is missing, or the live
        // amount is null, the info view keeps whatever text the layout defines.
        MasterDataHolder masterDataHolder = AndroidUtils.getMasterData(context);
        if (masterDataHolder != null) {
            if (masterDataHolder.getQuiz()!=null){
                if (masterDataHolder.getQuiz().getLiveQuizAmount() != null) {
                    String StrAutoStartInfo = context.getString(R.string.sdk_auto_start_info, masterDataHolder.getQuiz().getLiveQuizAmount(), masterDataHolder.getQuiz().getMegaQuizAmount());
                    tvAutoStartInfo.setText(StrAutoStartInfo);
                }
            }
        }
        tvAutoStart = (TextView) findViewById(R.id.tvAutoStart);
        tvAutoStart.setText(StrAutoStart);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called after dismiss, so the dialog is already closing when the
                // caller's next step runs; the listener passed to the constructor must not be
                // null.
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Next_Auto_Start_Screen");
                dismiss();
                autoStartListener.onAutoStartClick();
            }
        });
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Auto_Start_Screen");
    }
}
