/*
 * Lets the user pick one of five SDK languages from checkboxes that act like a radio group.
 * Picking one stores the choice, starts a master-data reload and a profile update, and then
 * relaunches the dashboard in a fresh task after a short delay. onCreate builds the views, checks
 * the box for the current language before any listeners are attached, and registers a lifecycle
 * observer for the game start receiver. Closing with the cross icon or the back button also
 * relaunches the dashboard.
 */
package com.belmevik.library.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.helper.LocaleHelper;
import com.belmevik.library.service.MasterDataService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;

public class ChangeLanguageActivity extends BelmevikActivity implements CompoundButton.OnCheckedChangeListener {

    ImageView ivCross;
    /**
     * This is the activity itself, set in onCreate, so anonymous listeners can pass it where a
     * Context is needed.
     */
    Context context;
    CheckBox cbEnglish, cbHindi, cbTamil,cbKn,cbTelgu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_change_language);
        context = this;
        initView();
        // This runs after initView, and a view keeps only one click listener. The listener set
        // here, which relaunches from the application context, therefore replaces the one initView
        // put on the cross icon.
        closeActivity();
        // The observer is added before the activity starts, so its ON_START handler registers the
        // receiver when the activity starts and its ON_STOP handler unregisters it.
        LifeCycleHelper lifeCycleHelper=new LifeCycleHelper(this);
        lifeCycleHelper.registerGameReciever();
    }

    private void closeActivity() {
        findViewById(R.id.ivCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerRebirth(Belmevik.getInstance().application);
                finish();
            }
        });
    }

    /**
     * Checks the box whose code equals the current SDK language, ignoring case; a code that
     * matches none of the five leaves every box unchecked. initView calls this before attaching
     * listeners, so this first check does no logging, starts no service and triggers no relaunch.
     */
    private void setCheck() {
        String language = Belmevik.getInstance().getBelmevikLanguage().codeStr;
        if (language.equalsIgnoreCase(Belmevik.BelmevikLanguage.ENGLISH.codeStr))
            cbEnglish.setChecked(true);
        else if (language.equalsIgnoreCase(Belmevik.BelmevikLanguage.HINDI.codeStr))
            cbHindi.setChecked(true);
        else if (language.equalsIgnoreCase(Belmevik.BelmevikLanguage.TAMIL.codeStr))
            cbTamil.setChecked(true);
        else if (language.equalsIgnoreCase(Belmevik.BelmevikLanguage.KANNADA.codeStr))
            cbKn.setChecked(true);
        else if (language.equalsIgnoreCase(Belmevik.BelmevikLanguage.TELUGU.codeStr))
            cbTelgu.setChecked(true);
    }

    private void initView() {
        ivCross = (ImageView) findViewById(R.id.ivCross);

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerRebirth(context);
                finish();
            }
        });
        cbEnglish = (CheckBox) findViewById(R.id.cbEnglish);
        cbHindi = (CheckBox) findViewById(R.id.cbHindi);
        cbTamil = (CheckBox) findViewById(R.id.cbTamil);
        cbKn = (CheckBox) findViewById(R.id.cbKn);
        cbTelgu = (CheckBox) findViewById(R.id.cbTelgu);
        setCheck();
        cbEnglish.setOnCheckedChangeListener(this);
        cbHindi.setOnCheckedChangeListener(this);
        cbTamil.setOnCheckedChangeListener(this);
        cbKn.setOnCheckedChangeListener(this);
        cbTelgu.setOnCheckedChangeListener(this);
    }

    /**
     * Every change, including an uncheck, logs a Firebase event, and English and Hindi also log
     * their own event in both directions. Checking a box unchecks the other four, and any of those
     * that was checked calls back here with isChecked false, which only logs. For example, with
     * Hindi selected, checking English first re-enters for Hindi and logs Language_Hi. It then
     * sets, saves and reloads English and applies the locale. Unchecking the current box directly
     * only logs and leaves no box checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Change_Language_Other");
        if (buttonView.getId() == R.id.cbEnglish) {
            Belmevik.getInstance().getEventLogger().logApsalarEvent("Language_En");
            if (isChecked) {
                cbHindi.setChecked(false);
                cbTamil.setChecked(false);
                cbKn.setChecked(false);
                cbTelgu.setChecked(false);
                Belmevik.getInstance().setSDKLanguage(Belmevik.BelmevikLanguage.ENGLISH.codeStr);
                setMasterData(Belmevik.BelmevikLanguage.ENGLISH.codeStr);
                Belmevik.getInstance().setLanguageLocale();
            }
        } else if (buttonView.getId() == R.id.cbHindi) {
            Belmevik.getInstance().getEventLogger().logApsalarEvent("Language_Hi");
            if (isChecked) {
                cbEnglish.setChecked(false);
                cbTamil.setChecked(false);
                cbKn.setChecked(false);
                cbTelgu.setChecked(false);
                Belmevik.getInstance().setSDKLanguage(Belmevik.BelmevikLanguage.HINDI.codeStr);
                setMasterData(Belmevik.BelmevikLanguage.HINDI.codeStr);
                Belmevik.getInstance().setLanguageLocale();
            }
        } else if (buttonView.getId() == R.id.cbTamil) {
            if (isChecked) {
                cbEnglish.setChecked(false);
                cbHindi.setChecked(false);
                cbKn.setChecked(false);
                cbTelgu.setChecked(false);
                Belmevik.getInstance().setSDKLanguage(Belmevik.BelmevikLanguage.TAMIL.codeStr);
                setMasterData(Belmevik.BelmevikLanguage.TAMIL.codeStr);
                Belmevik.getInstance().setLanguageLocale();
            }
        } else if (buttonView.getId() == R.id.cbKn) {
            if (isChecked) {
                cbEnglish.setChecked(false);
                cbHindi.setChecked(false);
                cbTamil.setChecked(false);
                cbTelgu.setChecked(false);
                Belmevik.getInstance().setSDKLanguage(Belmevik.BelmevikLanguage.KANNADA.codeStr);
                setMasterData(Belmevik.BelmevikLanguage.KANNADA.codeStr);
                Belmevik.getInstance().setLanguageLocale();
            }
        } else if (buttonView.getId() == R.id.cbTelgu) {
            if (isChecked) {
                cbEnglish.setChecked(false);
                cbHindi.setChecked(false);
                cbTamil.setChecked(false);
                cbKn.setChecked(false);
                Belmevik.getInstance().setSDKLanguage(Belmevik.BelmevikLanguage.TELUGU.codeStr);
                setMasterData(Belmevik.BelmevikLanguage.TELUGU.codeStr);
                Belmevik.getInstance().setLanguageLocale();
            }
        }
    }

    /**
     * Saves the code under the selectedLanguage preference, starts MasterDataService with it as an
     * extra, starts a profile update and shows a please-wait toast. The relaunch and finish are
     * posted to this thread's looper 2500 ms later, so the dashboard is rebuilt only after that
     * interval.
     */
    private void setMasterData(String language) {
        AppPreferenceManager.get(this).putString("selectedLanguage", language);
        Intent masterDataIntent = new Intent(getApplicationContext(), MasterDataService.class);
        masterDataIntent.putExtra(MasterDataService.LANGUAGE_TAG, language);
        startService(masterDataIntent);


        AndroidUtils.startUpdateUserProfile();
        AndroidUtils.showToastMessages(this, R.string.sdk_please_wait, "");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                triggerRebirth(Belmevik.getInstance().application);
                finish();
            }
        }, 2500);
    }

    /*
     * Relaunches the dashboard in a fresh task, clearing the existing one.
     */
    public static void triggerRebirth(Context context) {
        Intent intent = new Intent(context, BelmevikDashboard.class);
        // CLEAR_TASK takes effect only together with NEW_TASK. NEW_TASK also allows starting an
        // activity from a non-activity context, such as the application context passed by the
        // cross icon and setMasterData.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach becomes this activity's base, so the
        // screen's resources come from that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the dashboard is then relaunched in a cleared task.
        super.onBackPressed();
        triggerRebirth(this);

    }
}
