/*
 * Shows a sign-up screen with two prize amounts read from cached master data and a terms line
 * holding two tappable phrases. onCreate inflates the layout, then initUi binds the views and
 * fills the prize texts, letsStart attaches a click listener to the start button, and
 * createPrivacyPolicySpan styles the terms text. Each tappable phrase opens BrowserActivity with a
 * fixed page address passed under BrowserActivity.URL_TAG.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.activity.history.BrowserActivity;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;

public class ConnectViaDatabackActivity extends AppCompatActivity {

    EditText etUsername;
    Button btnLetsStart;

    TextView tv_monthlyPrizeDataback;
    TextView tv_dailyPrizeDataback;

       /**
        * Holds the live quiz amount; it starts as "", so when master data has no live amount the
        * daily text becomes only the rupee sign.
        */
       String money= "";
       String megaQuizAmount= "";

    /**
     * Set to this in onCreate; initUi uses it for the master data lookup and both click spans use
     * it to build their intents.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_connect_via_databack);

        // Must be assigned before initUi, which passes context to AndroidUtils.getMasterData.
        context=this;
        // initUi has to run before letsStart, because letsStart calls setOnClickListener on
        // btnLetsStart and initUi is what assigns it.
        initUi();
        letsStart();

        TextView tvPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        createPrivacyPolicySpan(tvPrivacyPolicy);
    }

    private void letsStart() {

        btnLetsStart.setOnClickListener(view -> {

          });


    }

    private void initUi() {

    tv_dailyPrizeDataback = (TextView) findViewById(R.id.tv_dailyPrizeDataback);
    tv_monthlyPrizeDataback = (TextView) findViewById(R.id.tv_monthlyPrizeDataback);

        etUsername = (EditText) findViewById(R.id.etUsername);
        btnLetsStart = (Button) findViewById(R.id.btnLetsStart);

        // The prize texts change only when master data and its quiz section both exist; otherwise
        // the layout's own text stays.
        MasterDataHolder data = AndroidUtils.getMasterData(context);
        if (data != null && data.getQuiz() != null) {
            if (data.getQuiz().getLiveQuizAmount() != null) {
                money = data.getQuiz().getLiveQuizAmount();
            }
            // For a live amount of "50" the daily text reads "₹50"; a missing amount leaves money
            // at "" and the text reads "₹".
            if (money != null){
                tv_dailyPrizeDataback.setText("₹" + money);
            }


            if (data.getQuiz().getMegaQuizAmount() != null) {
                megaQuizAmount = data.getQuiz().getMegaQuizAmount();
            }
            if (data.getQuiz() != null) {

                // Uses megaQuizAmount, which keeps "" when the mega amount is missing.
                tv_monthlyPrizeDataback.setText("₹" + megaQuizAmount);

            }

        }


    }

    /**
     * Builds a SpannableString from the terms resource, finds each phrase by its first occurrence
     * and puts a click span and a color span over the same range; any exception leaves the
     * TextView with its layout text.
     */
    private void createPrivacyPolicySpan(TextView tvLogin) {

        try {

            String terms = getString(R.string.sdk_via_databack_terms);
            SpannableString spannableString = new SpannableString(terms);


            // A tap starts BrowserActivity with the privacy page address as the URL_TAG extra.
            ClickableSpan privacyPolicy = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {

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

            // Reads the sdk_whiteColor resource; the same color is applied to both phrases.
            int colorYellow = ContextCompat.getColor(this, R.color.sdk_whiteColor);
            String PrivacyPolicy = getString(R.string.privacy_policy);
            // A phrase that is not in the terms text (indexOf -1) gets no span.
            int startindex = terms.indexOf(PrivacyPolicy);
            if (startindex >= 0) {
                // If the phrase starts at index 13 and is 14 characters long, both spans cover
                // indexes 13 up to 27, end excluded; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
                // at either edge out of the span.
                spannableString.setSpan(privacyPolicy, startindex, startindex + PrivacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(colorYellow), startindex, startindex + PrivacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            String termsAndCondition = getString(R.string.termsCondition);
            // Only the first occurrence of the phrase is linked; later repeats stay plain.
            int endindex = terms.indexOf(termsAndCondition);
            if (endindex >= 0) {
                spannableString.setSpan(termsCondition, endindex, endindex + termsAndCondition.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(colorYellow), endindex, endindex + termsAndCondition.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvLogin.setText(spannableString);
            // ClickableSpan receives taps only when the TextView has LinkMovementMethod set;
            // without it the phrases are colored but do nothing.
            tvLogin.setMovementMethod(LinkMovementMethod.getInstance());

        }
        catch (Exception e){

        }
    }

}
