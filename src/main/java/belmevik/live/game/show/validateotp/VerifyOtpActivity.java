/*
 * Runs the one-time-code step of sign-up. It shows the mobile number passed in from the previous
 * screen and counts down two minutes while it waits for the code, which the user can type or which
 * can arrive through a local broadcast after an incoming SMS. A broadcast code is read back from
 * preferences, shown digit by digit in six boxes by setOTP and then submitted, while the button
 * submits the typed value. verifyOtp sends the code with the mobile number and, when a user comes
 * back, stores it and moves to one of two next screens. Request failures, the timer running out
 * and the back button all return to RegisterActivity.
 */
package belmevik.live.game.show.validateotp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.InviteCodeActivity;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.model.OTP;
import com.belmevik.library.model.SignUpModel;
import com.belmevik.library.model.User;
import com.belmevik.library.reciever.ReadSMSReceiver;
import com.belmevik.library.userlocation.GeoLocationActivity;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppConstant;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.widget.circleindicator.WhorlView;
import com.singular.sdk.Singular;

import java.util.Date;

import belmevik.live.game.show.register.RegisterActivity;

import belmevik.live.game.show.R;

import retrofit2.Response;

public class VerifyOtpActivity extends BelmevikActivity implements View.OnClickListener {

    /**
     * Parsed from the "user_Info" extra in getData; it stays null when the activity starts without
     * extras. Its mobile number is displayed, copied into each OTP request and written into the
     * returned user.
     */
    private SignUpModel signUpModel;


    private TextView first_dig;
    private TextView second_dig;
    private TextView third_dig;
    private TextView fourth_dig;
    private TextView fifth_dig;
    private TextView sixth_dig;
    private LinearLayout number_edit;



    /**
     * Each handler holds one delayed step of setOTP and is kept as a field so onDestroy can drop
     * its pending callbacks; digitSixHandler runs the verification rather than showing a digit.
     */
    private Handler digitFirstHandler,digitSecondHandler,digitThirdHandler,digitFourHandler,digitFiveHandler,digitSixHandler;
    private String TAG = VerifyOtpActivity.class.getSimpleName();
    public static String firstLaunch = "firstLaunch";

    private Context context;
    private Button btnNext;
    private TextView tvMobileNumber;
    private TextView tvTimer;
    private WhorlView progressbar;
    private CountDownTimer countDownTimer;

    ReadSMSReceiver readSMSReceiver;
    EditText etOTP;

    /**
     * The intent carries nothing that is used here: the code is read from the "otpHolder"
     * preference object, so that object must be written before the broadcast is sent. Any
     * exception, such as no stored object, is printed and the broadcast is otherwise ignored.
     */
    private BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                OTP otp = (OTP) AppPreferenceManager.get(context).getObject("otpHolder", OTP.class);
                Logger.e(TAG,"validate otp "+ otp.toString());
                setOTP(String.valueOf(otp.getOtp()),otp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        context = this;
        // Initialized here so that sendApsalarEvent can report events once verification succeeds.
        Singular.init(Belmevik.getInstance().application, com.belmevik.library.utils.AppConstant.APPSALARKEY,
                com.belmevik.library.utils.AppConstant.APPSALARSECRET);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        etOTP = (EditText) findViewById(R.id.etOTP);
        tvMobileNumber = (TextView) findViewById(R.id.tvMobileNumber);
        number_edit= (LinearLayout) findViewById(R.id.number_edit);
        number_edit.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignUp();
            }
        });

        // Must run after tvMobileNumber is bound, because getData writes the number into that
        // view.
        getData();

        second_dig=(TextView) findViewById(R.id.second_dig);
        first_dig=(TextView) findViewById(R.id.first_dig);
        third_dig=(TextView) findViewById(R.id.third_dig);
        fourth_dig=(TextView) findViewById(R.id.fourth_dig);
        fifth_dig=(TextView) findViewById(R.id.fifth_dig);
        sixth_dig=(TextView) findViewById(R.id.sixth_dig);

        tvTimer= (TextView) findViewById(R.id.tvTimer);
        progressbar = (WhorlView) findViewById(R.id.progressbar);
        progressbar.start();
        // When the timer ends, openSignUp sends the user back to registration.
        setCountDownTimer();

        // These four game flags are switched on every time this screen is created.
        AppPreferenceManager.get(context).putBoolean("allGameOn", true);
        AppPreferenceManager.get(context).putBoolean("MiniQuiz", true);
        AppPreferenceManager.get(context).putBoolean("megaQuiz", true);
        AppPreferenceManager.get(context).putBoolean("dailyGame", true);





        // The platform SMS broadcast is registered for the whole life of the activity and
        // unregistered in onDestroy.
        registerSms();

    }

    /**
     * Unregisters the SMS receiver.
     */
    private void unregisterSms(){
        unregisterReceiver(readSMSReceiver);
    }

    /**
     * Registers the SMS receiver for incoming SMS broadcasts.
     */
    private void registerSms(){
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(readSMSReceiver,intentFilter);
    }

    private void setCountDownTimer() {
        // Total 1000*2*60 = 120 000 ms, ticking every 1000 ms, so the label counts down from about
        // 120 seconds to 0.
        countDownTimer = new CountDownTimer(1000*2*60, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 45 700 ms remaining shows as 45.
                long seconds = (millisUntilFinished / 1000);
                tvTimer.setText(getString(R.string.sdk_waiting_for_otp) +seconds);
            }

            public void onFinish() {
                openSignUp();
            }
        };
        countDownTimer.start();

    }

    /**
     * Reads the JSON string from the "user_Info" extra and maps it with Gson; nothing is set when
     * there are no extras.
     */
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            final String jsonString = bundle.getString("user_Info");
            signUpModel = new Gson().fromJson(jsonString,SignUpModel.class);
            // Concatenation with an empty string turns the number into text before it is
            // displayed.
            tvMobileNumber.setText(signUpModel.getMobileNo()+"");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered through LocalBroadcastManager, so only broadcasts sent through that manager
        // inside this app reach otpReceiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter(ReadSMSReceiver.MessageRecieved));
        // Restarts the countdown cancelled in onStop.
        if(countDownTimer!= null) {
            // CountDownTimer.start begins again from the full two minutes, not from the time left
            // when onStop cancelled it.
            countDownTimer.cancel();
            countDownTimer.start();
        }

    }

    @Override
    public void onStop() {
        // Unregister the OTP receiver while the activity is not visible.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        if(countDownTimer!= null) {
            countDownTimer.cancel();
        }
        super.onStop();
    }

    /**
     * Only btnNext is wired to this listener.
     */
    @Override
    public void onClick(View view) {
        final String otpstring = etOTP.getText().toString();
        final OTP otp = new OTP();
        // Empty or non-numeric input, or a value outside the long range, makes parseLong throw,
        // and the click is dropped without a message. Leading zeros are lost: "0123" is sent as
        // 123.
        try {
            otp.setOtp(Long.parseLong(otpstring));
        } catch (NumberFormatException e) {
            return;
        }
        otp.setMobileNo(signUpModel.getMobileNo());
        // With no connection a long toast is shown and no request is sent.
        if (AndroidUtils.isInternetOn(context)) {
            verifyOtp(otp);
        } else {
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes up to six characters into the digit boxes at 0, 100, 300, 400, 600 and 800 ms, then
     * verifies at 2000 ms whatever the length. For example, "4821" fills four boxes by 400 ms and
     * boxes five and six keep their old text. Characters past the sixth are not shown, but they
     * are still sent, because verification uses the otp object and not the displayed digits.
     */
    private void setOTP(String otpstring, final OTP otp) {


        final char[] array= otpstring.toCharArray();
        if (array.length >0) {
            Logger.e(TAG,"set one  digit"+new Date());
            first_dig.setText(array[0] + "");
        }
        if (array.length > 1) {
            digitFirstHandler = new Handler();
            digitFirstHandler.postDelayed(() -> {
                Logger.e(TAG,"set two digit"+new Date());
                second_dig.setText(array[1] + "");
            }, 100);
        }
        if (array.length > 2) {
            digitSecondHandler = new Handler();
            digitSecondHandler.postDelayed(() -> {
                Logger.e(TAG,"set three digit"+new Date());
                third_dig.setText(array[2] + "");
            }, 300);
        }
        if (array.length > 3) {
            digitThirdHandler = new Handler();
            digitThirdHandler.postDelayed(() -> {
                Logger.e(TAG,"set four digit"+new Date());
                fourth_dig.setText(array[3] + "");
            }, 400);
        }

        if (array.length > 4) {
            digitFourHandler = new Handler();
            digitFourHandler.postDelayed(() -> {
                Logger.e(TAG,"set five digit"+new Date());
                fifth_dig.setText(array[4] + "");
            }, 600);
        }

        if (array.length > 5) {
            digitFiveHandler = new Handler();
            digitFiveHandler.postDelayed(() -> {
                Logger.e(TAG,"set six digit"+new Date());
                sixth_dig.setText(array[5] + "");
            }, 800);
        }
        // Always scheduled, even when the string is empty.
        digitSixHandler = new Handler();
        digitSixHandler.postDelayed(() -> {
            Logger.e(TAG,"verify otp"+new Date());
            if (AndroidUtils.isInternetOn(context)) {
                verifyOtp(otp);
            } else {
                Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        }, 2000);
    }

    /**
     * Sends the OTP to the verify user API.
     *
     * @param otp the OTP and mobile number to verify
     */
    private void verifyOtp(OTP otp) {

        // Builds the client for REGISTER_URL and queues verifyUser; one of the three callbacks
        // below handles the result.
        ApiClient.get(Belmevik.getInstance().REGISTER_URL).create(ApiClient.ApiInterface.class).verifyUser(otp).enqueue(new com.belmevik.library.client.Callback<User>() {
            @Override
            public void success(Response<User> response) {
                try {
                    Logger.e(TAG, "response " + response.body());
                } catch (Exception e) {}
                // When the body is null nothing further happens: the screen stays open and the
                // countdown keeps running.
                final User user = response.body();
                if (user !=null) {
                    // The mobile number the user entered replaces the one in the server's response
                    // before the user is stored.
                    user.setMobileno(signUpModel.getMobileNo());
                    try{
                        sendApsalarEvent(user.getEmail());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    AppPreferenceManager.get(VerifyOtpActivity.this).putObject("Sdk_user", user);
                    // Any tag other than "OLD_USER" leads to the invite-code screen with statuses
                    // 3 and 3. "OLD_USER" leads to the geolocation screen with signUpStatus 5 and
                    // user type 2. Both intents clear the task, so this screen does not stay on
                    // the back stack.
                    if (!user.getUserTag().equals("OLD_USER")) {
                        Intent intent = new Intent(VerifyOtpActivity.this,InviteCodeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        AppPreferenceManager.get(context).putInt("signUpStatus",3);
                        AppPreferenceManager.getManager().putInt("belmevikUserTypeStatus", 3);
                    } else {
                        AppPreferenceManager.get(VerifyOtpActivity.this).putObject("Sdk_user", user);
                        Intent intent = new Intent(VerifyOtpActivity.this, GeoLocationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        AppPreferenceManager.get(context).putInt("signUpStatus",5);
                        AppPreferenceManager.getManager().putInt("belmevikUserTypeStatus", 2);
                    }
                }
            }

            // Shows a toast with the error code and then the library failure message before
            // returning to registration.
            @Override
            public void failure(String errorStr, int errorCode) {
                Logger.e(TAG, "errorStr failure " + errorStr);
                Toast.makeText(context, "failure "+errorCode, Toast.LENGTH_LONG).show();
                AndroidUtils.showToastMessages(context.getApplicationContext(), com.belmevik.library.R.string.sdk_on_failure, "");
                openSignUp();
            }

            @Override
            public void onNetworkFail(String errorStr) {
                Logger.e(TAG, "errorStr Network failure " + errorStr);
                AndroidUtils.showToastMessages(context.getApplicationContext(), com.belmevik.library.R.string.sdk_no_network, "");
                openSignUp();
            }
        });
    }

    /**
     * Sends one event with the Android ID, the email and the install source; a null Android ID is
     * sent as an empty string.
     */
    private void sendApsalarEvent(String email){
        String androidId = AndroidUtils.getAndroidId(context);
        String installerPackageName = getInstallerPackageName();
        if (androidId == null){
            Singular.event("user_info_belmevik","ANDROID_ID","","EMAIL_ID",email,"INSTALLATION_SOURCE",installerPackageName);
        }else {
            Singular.event("user_info_belmevik","ANDROID_ID",androidId,"EMAIL_ID",email,"INSTALLATION_SOURCE",installerPackageName);
        }
    }

    /**
     * Looks up the installer of the fixed package name held in PACKAGE_NAME, which is not read
     * from the running app. Any exception, such as the package not being installed, counts as
     * unknown. An installer name containing "com.android.vending" maps to "Play Store", and every
     * other case, including null, maps to "OtherSource".
     */
    private String getInstallerPackageName(){
        String PACKAGE_NAME = "qurekaplus.live.quiz";
        String installerPackageName = null;
        try {
            installerPackageName = getParentPackageName(context.getPackageManager(),PACKAGE_NAME);
        } catch (Exception te) {
        }
        if (installerPackageName == null) return "OtherSource";
        else if (installerPackageName.contains("com.android.vending")) return "Play Store";
        else return "OtherSource";
    }

    static String getParentPackageName(PackageManager packageManager, String packageName) {
        return packageManager.getInstallerPackageName(packageName);
    }

    /**
     * Reached from the number-edit tap, timer expiry, the back button and both failure callbacks.
     * It clears the task, passes doNotShowAuto as true and finishes this activity.
     */
    private void openSignUp() {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("doNotShowAuto", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openSignUp();
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending callbacks stops digit updates and a late verifyOtp from running
        // after destruction. unregisterSms is inside the try block, so an exception there is
        // printed and super.onDestroy still runs.
        try{
            if (digitFiveHandler !=null){
                digitFiveHandler.removeCallbacksAndMessages(null);
            }
            if (digitFourHandler !=null){
                digitFourHandler.removeCallbacksAndMessages(null);
            }
            if (digitThirdHandler !=null){
                digitThirdHandler.removeCallbacksAndMessages(null);
            }
            if (digitSecondHandler !=null){
                digitSecondHandler.removeCallbacksAndMessages(null);
            }
            if (digitFirstHandler !=null){
                digitFirstHandler.removeCallbacksAndMessages(null);
            }
            if (digitSixHandler !=null){
                digitSixHandler.removeCallbacksAndMessages(null);
            }
            unregisterSms();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
