/*
 * Shows the language choice screen. The legal text gets tappable privacy-policy and terms links,
 * each of which opens BrowserActivity with a fixed page. Tapping a language button runs
 * startSignUp, which saves the code to two preference stores and reapplies the SDK language
 * through BelmevikApplication. startSignUp then updates the locale, starts
 * InstallationTrackerService, opens RegisterActivity and finishes this screen. After that,
 * onLanguageSelected marks the sign-up status and starts loading master data.
 */
package belmevik.live.game.show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.history.BrowserActivity;
import com.belmevik.library.helper.LocaleHelper;
import com.belmevik.library.service.InstallationTrackerService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;

import belmevik.live.game.show.register.RegisterActivity;

import belmevik.live.game.show.R;

public class LanguageActivity extends BelmevikActivity{

    private TextView tvLangPrivacyPolicy;
    private WebView webView;
    /**
     * Kept so the anonymous ClickableSpans can build intents, because inside them "this" refers to
     * the span and not to the activity.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        webView = (WebView) findViewById(R.id.webView);
        context = this;
        TextView tvLegalDescription = (TextView) findViewById(R.id.tvLegalDescription);
        createPrivacyPolicySpan(tvLegalDescription);
    }

    private void createPrivacyPolicySpan(TextView tvLegalDescription) {
        try{
            // This is the whole legal sentence; the privacy and terms labels are found inside it
            // by substring search.
            String termConditionLabel = getString(R.string.tcPp);

        Spannable wordtoSpanPolicy = new SpannableString(termConditionLabel);
        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent browseIntent = new Intent(context, BrowserActivity.class);
                browseIntent.putExtra(BrowserActivity.URL_TAG, "https://www.quizshow.example/Privacy_Policy.html");
                startActivity(browseIntent);
            }
        };

        ClickableSpan termConditionClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent browseIntent = new Intent(context, BrowserActivity.class);
                browseIntent.putExtra(BrowserActivity.URL_TAG, "https://www.quizshow.example/terms.html");
                startActivity(browseIntent);
            }
        };

        int priceColour = ContextCompat.getColor(this, R.color.whiteColor);


        String privacyPolicyLabel = getString(R.string.privacy_policy);
        int ppIndex = termConditionLabel.indexOf(privacyPolicyLabel);
        if (ppIndex >= 0) {
            // The clickable span and the colour span share one range. EXCLUSIVE_EXCLUSIVE keeps
            // text inserted at either edge outside the link.
            wordtoSpanPolicy.setSpan(privacyPolicyClickableSpan, ppIndex, ppIndex + privacyPolicyLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpanPolicy.setSpan(new ForegroundColorSpan(priceColour), ppIndex ,ppIndex + privacyPolicyLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String termAndCondition = getString(R.string.termsCondition);
        int tcIndex = termConditionLabel.indexOf(termAndCondition);
        if (tcIndex >= 0) {
            wordtoSpanPolicy.setSpan(termConditionClickableSpan, tcIndex,tcIndex + termAndCondition.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpanPolicy.setSpan(new ForegroundColorSpan(priceColour), tcIndex,tcIndex + termAndCondition.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvLegalDescription.setText(wordtoSpanPolicy);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        tvLegalDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){

        }
    }

    /**
     * Stores the chosen language and continues to registration
     * @param view the pressed language button
     */
    public void onLanguageSelected(View view) {
        // A view id that matches no case skips startSignUp, so the screen stays open, but the two
        // steps after the switch still run.
        switch (view.getId()){
            case R.id.btn_telgu:
                startSignUp(Belmevik.BelmevikLanguage.TELUGU.codeStr,Belmevik.BelmevikLanguage.TELUGU);
                break;
            case R.id.btn_english:
                startSignUp(Belmevik.BelmevikLanguage.ENGLISH.codeStr,Belmevik.BelmevikLanguage.ENGLISH);
                break;
            case R.id.btn_kannada:
                startSignUp(Belmevik.BelmevikLanguage.KANNADA.codeStr,Belmevik.BelmevikLanguage.KANNADA);
                break;
            case R.id.btn_hindi:
                startSignUp(Belmevik.BelmevikLanguage.HINDI.codeStr,Belmevik.BelmevikLanguage.HINDI);
                break;
            case R.id.btn_tamil:
                startSignUp(Belmevik.BelmevikLanguage.TAMIL.codeStr,Belmevik.BelmevikLanguage.TAMIL);
                break;
        }

        // This runs after startSignUp has called finish(). finish only schedules the close, so
        // these steps still execute on the same call.
        AppPreferenceManager.getManager().putInt("signUpStatus",1);

        AndroidUtils.startMasterData();

    }

    private void startSignUp(String lang, final Belmevik.BelmevikLanguage lang_enum) {
        // The code is stored under "123_a" in this app's own preference file, and also under
        // "selectedLanguage" through the SDK's AppPreferenceManager.
        PreferenceController
                .getSharedPreferencesController(this)
                .setString("123_a", lang);
        AppPreferenceManager.get(this).putString("selectedLanguage",lang_enum.codeStr);
        // setLanguage reads "selectedLanguage" back, so it must come after the putString above to
        // pick up the new code.
        BelmevikApplication.getApplication().setLanguage();

        LocaleHelper.onAttach(this);

        startService(new Intent(this, InstallationTrackerService.class));

        startActivity(new Intent(this, RegisterActivity.class));
        // Finishing removes this screen, so pressing back on the registration screen does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
