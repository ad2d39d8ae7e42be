/*
 * Collects a user's name on a sign-up screen, stores it in a saved user object and hands over to
 * MigrationOldUserActivity. onCreate reads the mobile number and email extras, binds views and
 * fills prize amounts from master data, wires the start button, styles the terms text with two
 * tappable phrases and then shows DialogViaTaskbucks over the screen. Tapping start checks the
 * name, updates the AddVerifyUser saved under "oldUserModelOb", sets the user type status to 1,
 * starts the migration screen and finishes. onDestroy closes the dialog if it is still showing.
 */
package com.belmevik.library.activity.viaTaskbucksAndDataback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.R;
import com.belmevik.library.activity.history.BrowserActivity;
import com.belmevik.library.helper.migration.MigrationOldUserActivity;
import com.belmevik.library.model.AddVerifyUser;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;

import java.io.File;

public class ThirdPartyLoginActivity  extends AppCompatActivity {
    private static final String TAG = ThirdPartyLoginActivity.class.getSimpleName();
    /**
     * Intent extra keys that callers use for the mobile number and email read in onCreate.
     */
    public static final String ARG_MOBILE_NUMBER = "ARG_MOBILE_NUMBER";
    public static final String ARG_EMAIL = "ARG_EMAIL";
    Button btnLetsStart;
    Context context;
    String mobileNumber;
    String email;
    File file;

    EditText etUserName;


    TextView tv_dailyPrizeTask;
    TextView tv_monthlyPrizeTask;

    String money= "";
    String megaQuizAmount= "";
    DialogViaTaskbucks dialogViaTaskbucks;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_connect_via_taskbucks);
        // getStringExtra returns null when the caller did not put the extra.
        mobileNumber=getIntent().getStringExtra(ARG_MOBILE_NUMBER);
        email=getIntent().getStringExtra(ARG_EMAIL);
        context=this;
        initUi();
        letsStart();

        TextView tvPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        createPrivacyPolicySpan(tvPrivacyPolicy);

        // Created after the activity layout and kept in a field so onDestroy can close it.
        dialogViaTaskbucks=new DialogViaTaskbucks(context);
        dialogViaTaskbucks.show();


    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog before the activity is destroyed keeps Android from
        // reporting a leaked window.
        if (dialogViaTaskbucks != null && dialogViaTaskbucks.isShowing()) {
            dialogViaTaskbucks.dismiss();
        }
        super.onDestroy();
    }

    private void letsStart() {

        // Each tap runs startSignUp, which either shows a toast or leaves this screen.
        btnLetsStart.setOnClickListener(view -> {
            startSignUp();

           });


    }

    /**
     * The name field is looked up again by id; an empty name shows a toast and stops, so doLogin
     * never receives "". A name of only spaces has a length above zero and passes.
     */
    private void startSignUp() {
        EditText viewById = (EditText) findViewById(R.id.etUserName);
        String name=viewById.getText().toString();
        if(name.length()==0){
            Toast.makeText(context,"Please enter you Name",Toast.LENGTH_SHORT).show();
            return;
        }
        doLogin(name);
    }
    /**
     * Reads the saved AddVerifyUser, sets its first name and writes it back under the same key so
     * later reads see the name; the user type status is stored as 1 alongside.
     */
    private void doLogin(String name) {

        AppPreferenceManager instance = AppPreferenceManager.getManager();
        AddVerifyUser addVerifyUser = instance.getObject("oldUserModelOb", AddVerifyUser.class);
        addVerifyUser.setFirstName(name);
        instance.putObject("oldUserModelOb",addVerifyUser);
        instance.putInt("belmevikUserTypeStatus", 1);
        // finish runs after the migration screen starts, so back navigation does not return to
        // this sign-up screen.
        AndroidUtils.startActivity(context,MigrationOldUserActivity.class);
        this.finish();


    }


    /**
     * Must run before letsStart, which uses btnLetsStart assigned here.
     */
    private void initUi() {

        tv_dailyPrizeTask = (TextView) findViewById(R.id.tv_dailyPrizeTask);
        tv_monthlyPrizeTask = (TextView) findViewById(R.id.tv_monthlyPrizeTask);
        etUserName = (EditText) findViewById(R.id.etUserName);
        btnLetsStart = (Button) findViewById(R.id.btnLetsStart);

        MasterDataHolder data = AndroidUtils.getMasterData(context);
        // Prize texts change only when master data and its quiz section exist.
        if (data != null && data.getQuiz() != null) {
            if (data.getQuiz().getLiveQuizAmount() != null) {
                money = data.getQuiz().getLiveQuizAmount();
            }
            if (money != null){
                // A live amount of "50" shows as "₹50"; a missing one leaves money at "" and shows
                // "₹".
                tv_dailyPrizeTask.setText("₹" + money);
            }


            if (data.getQuiz().getMegaQuizAmount() != null) {
                megaQuizAmount = data.getQuiz().getMegaQuizAmount();
            }
            if (data.getQuiz() != null) {

                tv_monthlyPrizeTask.setText("₹" + megaQuizAmount);

            }

        }

    }

    /**
     * Builds a SpannableString from the taskbucks terms resource and links the first occurrence of
     * each phrase; any exception leaves the TextView with its layout text.
     */
    private void createPrivacyPolicySpan(TextView tvLogin) {

        try {

            String terms = getString(R.string.sdk_via_taskbucks_terms);
            SpannableString spannableString = new SpannableString(terms);


            ClickableSpan privacyPolicy = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {

                    // A tap starts BrowserActivity with the privacy page address under URL_TAG.
                    Intent mIntent = new Intent(context, BrowserActivity.class);
                    mIntent.putExtra(BrowserActivity.URL_TAG, "http://www.triviahub.example/Privacy_Policy.html");
                    startActivity(mIntent);

                }
            };

            ClickableSpan termsCondition = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {

                    Intent mIntent = new Intent(context, BrowserActivity.class);
                    mIntent.putExtra(BrowserActivity.URL_TAG, "http://www.triviahub.example/terms.html");
                    startActivity(mIntent);
                }
            };
            int colorYellow = ContextCompat.getColor(this, R.color.sdk_whiteColor);
            String PrivacyPolicy = getString(R.string.privacy_policy);
            // A phrase that is not in the terms text (indexOf -1) gets no span.
            int startindex = terms.indexOf(PrivacyPolicy);
            if (startindex >= 0) {
                // A phrase starting at index 13 with 14 characters gets both spans over indexes 13
                // up to 27, end excluded.
                spannableString.setSpan(privacyPolicy, startindex, startindex + PrivacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(colorYellow), startindex, startindex + PrivacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            String termsAndCondition = getString(R.string.termsCondition);
            // Only the first occurrence is linked; a missing phrase gives -1 and gets no span.
            int endindex = terms.indexOf(termsAndCondition);
            if (endindex >= 0) {
                spannableString.setSpan(termsCondition, endindex, endindex + termsAndCondition.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(colorYellow), endindex, endindex + termsAndCondition.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvLogin.setText(spannableString);
            // LinkMovementMethod is what lets the ClickableSpans receive taps.
            tvLogin.setMovementMethod(LinkMovementMethod.getInstance());

        }
        catch (Exception e){

        }
    }
}
