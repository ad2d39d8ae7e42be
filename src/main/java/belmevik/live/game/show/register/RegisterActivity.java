/*
 * Runs the sign-up screen: it collects a name, a mobile number and an email picked from the
 * device's Google accounts. It hands them to RegisterPresenter, which checks them and sends the
 * server request, and it opens OTP verification when the presenter reports success. On creation it
 * reads the saved "signUpStatus" integer; for values 3 to 7 it jumps straight to a later screen
 * and finishes. The activity is both the view the presenter calls back and the listener for its
 * own clicks and radio choices. The primaryEmail list is filled only after the account picker
 * returns OK. Until then, tapping the email field reopens the picker instead of the choice dialog.
 */
package belmevik.live.game.show.register;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.common.AccountPicker;
import com.google.gson.Gson;
import com.belmevik.library.activity.InviteCodeActivity;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.TutorialActivity;
import com.belmevik.library.helper.migration.MigrationOldUserActivity;
import com.belmevik.library.model.SignUpModel;
import com.belmevik.library.notification.NotificationSdkManager;
import com.belmevik.library.service.SmsReadService;
import com.belmevik.library.userlocation.GeoLocationActivity;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.widget.circleindicator.WhorlView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import belmevik.live.game.show.BasePresenter;
import belmevik.live.game.show.validateotp.VerifyOtpActivity;

import belmevik.live.game.show.R;

public class RegisterActivity extends BelmevikActivity implements RegisterContract.RegisterView
        , RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private Button btnNext;
    private AppCompatEditText etName;
    private AppCompatEditText etMobile;
    private AppCompatEditText etEmail;
    private WhorlView progressBar;
    private Context context;
    private RegisterPresenter registerPresenter;
    private AppPreferenceManager appPreferenceManager;
    private SignUpModel signUpModel;
    private Dialog radioDialog;
    /**
     * onActivityResult compares against this request code to know that a result came from the
     * account picker started in pickUserAccount.
     */
    public static int REQUEST_CODE_PICK_ACCOUNT = 392;

    /**
     * Google account names gathered by getEmailAddress, in AccountManager order. Each call appends
     * without clearing. The radio dialog and onCheckedChanged both rely on a button's position
     * matching its index here.
     */
    private List<String> primaryEmail = new ArrayList<>();
    /**
     * Sign-up stage read from preferences in onCreate. Here onSuccess writes 1 after opening the
     * OTP screen and onFailure writes 0, so a failed attempt leaves the user on this form next
     * time.
     */
    private int SignUpStatus = 0;
    private String TAG = RegisterActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard is shown at once because init gives etName focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        String manufacture = AndroidUtils.getDeviceBrandName();
        com.belmevik.library.utils.Logger.e(TAG, manufacture + "Manufacture");

        setContentView(R.layout.activity_register);
        context = RegisterActivity.this;

        // The presenter builds its RegisterModel in its constructor, so it can send requests
        // before setRegisterPresenter on the next line runs.
        registerPresenter = new RegisterPresenter(this, this);
        registerPresenter.setRegisterPresenter(registerPresenter);
        appPreferenceManager = AppPreferenceManager.get(context);
        // init must run before any code below that touches etName, etEmail, etMobile or btnNext,
        // or those fields are still null.
        init();

        boolean isPermissionGiven = registerPresenter.isPermissionGiven();
        // Without permissions, the request is started here and the account picker opens later from
        // onRequestPermissionsResult. With permissions granted, the picker opens only when
        // AndroidUtils.getUser returns null.
        if (!isPermissionGiven) {
            registerPresenter.checkPermission();
        } else if (AndroidUtils.getUser(this) == null) {
            pickUserAccount();
        }
        SignUpStatus = appPreferenceManager.getInt("signUpStatus");
        // Values 1 and 2, and any value not listed, keep the form open. Values 3 to 7 each start a
        // later screen and finish this one.
        if (SignUpStatus == 1) {
            // OTP step pending: stay on this screen
        } else if (SignUpStatus == 2) {
            // OTP step pending: stay on this screen
        } else if (SignUpStatus == 3) {
            AndroidUtils.startActivity(this, InviteCodeActivity.class);
            finish();
        } else if (SignUpStatus == 4) {
            AndroidUtils.startActivity(this, MigrationOldUserActivity.class);
            finish();
        } else if (SignUpStatus == 5) {
            AndroidUtils.startActivity(this, GeoLocationActivity.class);
            finish();
        } else if (SignUpStatus == 6) {
            // For status 6 the dashboard starts in a fresh task with the "firstLaunch" extra.
            // TutorialActivity is then started on top of it before this screen closes.
            Intent i = new Intent(this,BelmevikDashboard.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("firstLaunch",true);
            startActivity(i);
            AndroidUtils.startActivity(this, TutorialActivity.class);
            finish();
        } else if (SignUpStatus == 7) {
            AndroidUtils.startActivity(this, BelmevikDashboard.class);
            finish();
        }
        // finish() does not end onCreate, so these calls run even when a branch above has already
        // left the screen.
        setAlarmForSignUp();
        tryToReadSms();
        showAdDialog();
        editTextKeyListner();

    }


    /**
     * Opens the Google Play services account chooser with no preselected account and no type
     * filter. Its result arrives in onActivityResult under REQUEST_CODE_PICK_ACCOUNT.
     */
    public void pickUserAccount() {
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                null, false, null, null, null, null);
        startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }

    private void editTextNameListner() {
    }

    /**
     * Any exception from starting SmsReadService is swallowed, so the screen still opens if the
     * service cannot start.
     */
    private void tryToReadSms() {
        try {
            Intent smsCodeServiceIntent = new Intent(context, SmsReadService.class);
            context.startService(smsCodeServiceIntent);
        } catch (Exception e) {

        }
    }

    /**
     * Returns true only when the launch extras hold a key exactly equal to "doNotShowAuto". Only
     * the key's presence counts: an extra of that name with value false still gives true. Without
     * extras it returns false.
     */
    private boolean showAutoStart() {
        Bundle intent = this.getIntent().getExtras();
        boolean doNotShow = false;
        Iterator<String> iterator;
        if (intent != null) {
            Set<String> keys = intent.keySet();
            iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.matches("doNotShowAuto")) {
                    doNotShow = true;
                    break;
                }
            }
        }
        return doNotShow;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so that each word typed into the name field starts with a capital.
        etName.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        setDataIfSave();
    }

    /**
     * Refills the fields from the "signup" and "mobile" preferences that onNextClick stores. Empty
     * values leave the fields untouched. length() is called directly, so getString must return a
     * non-null string.
     */
    private void setDataIfSave() {
        String name = appPreferenceManager.getString("signup");
        String mobile = appPreferenceManager.getString("mobile");
        if (name.length() > 0) {
            etName.setText(name);
        }
        if (mobile.length() > 0) {
            etMobile.setText(mobile);
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void init() {
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        etEmail = findViewById(R.id.etEmail);
        etEmail.setOnClickListener(this);

        etName = findViewById(R.id.etName);
        etMobile = findViewById(R.id.etMobile);
        progressBar = findViewById(R.id.progressbar);
        // Name gets focus first so typing starts there; this pairs with the always-visible
        // keyboard mode set in onCreate.
        etName.requestFocus();
    }

    @Override
    public void showProgress() {
        // The null check covers calls made before init has looked up the view.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.start();

        }

    }

    @Override
    public void dismissProgress() {
        if (progressBar != null) {
            progressBar.stop();
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * The presenter's check also sets or clears each field's error. On a pass, the button hides so
     * the request cannot be sent twice. It reappears only when the presenter calls onSuccess or
     * onFailure. Name and mobile are saved so setDataIfSave can restore them after a failure.
     */
    @Override
    public void onNextClick() {
        String email = etEmail.getText().toString();
        String et_name = etName.getText().toString();
        String et_mobile = etMobile.getText().toString();

        boolean isEnagle = registerPresenter.isSignUpEnable(et_name, et_mobile, email);
        if (isEnagle) {
            btnNext.setVisibility(View.GONE);
            // The returned model is kept because onSuccess serialises it for the OTP screen. The
            // server reply arrives later through the presenter's callbacks.
            signUpModel = registerPresenter.sendSignUpRequestion(et_name, email, et_mobile);
            AppPreferenceManager.get(context).putString("signup", et_name);
            AppPreferenceManager.get(context).putString("mobile", et_mobile);
        }


    }

    @Override
    public void onSuccess() {
        if (btnNext != null) {
            btnNext.setVisibility(View.VISIBLE);
            // The whole SignUpModel travels as JSON under "user_Info". The mobile number is also
            // stored separately under "mobileNumber".
            Intent intent = new Intent(this, VerifyOtpActivity.class);
            intent.putExtra("user_Info", new Gson().toJson(signUpModel));
            AppPreferenceManager.get(this).putString("mobileNumber", signUpModel.getMobileNo());


            startActivity(intent);
            // Status 1 makes a later onCreate keep the form rather than jump ahead.
            AppPreferenceManager.get(this).putInt("signUpStatus", 1);
        }
        // The screen closes even if btnNext is null; in that case the OTP screen is not opened.
        finish();
    }

    @Override
    public void onFailure() {
        if (btnNext != null) {
            btnNext.setVisibility(View.VISIBLE);
            // Resetting to 0 means the next launch starts the form again rather than skipping
            // ahead.
            AppPreferenceManager.get(this).putInt("signUpStatus", 0);

        }
    }

    @Override
    public void showErrorName(boolean value) {
        if (value) {
            etName.setError(getString(R.string.sdk_please_enter_name));
        } else {
            etName.setError(null);
        }
    }

    @Override
    public void showErrorNumber(boolean value) {
        if (value) {
            // Focus moves to the mobile field only when a name exists. With an empty name, the
            // focus stays on the name field.
            if (etName.getText().toString().length() > 0) {
                etMobile.requestFocus();
            }

            etMobile.setError(getString(R.string.sdk_valid_number));
        }

    }

    @Override
    public void showErrorEmail(boolean value) {
        // The flag is ignored: the presenter calls this only with true.
        etEmail.setError(getString(R.string.sdk_valid_email));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);

        boolean isPermissionGiven = registerPresenter.permissionResult(requestCode, permissions, results);

        // Denying permissions closes the screen; granting them moves on to choosing an account.
        if (!isPermissionGiven) {
            finish();
        } else {
            pickUserAccount();
        }
    }


    private void showPermissionDialogGeneral() {
    }

    /**
     * Builds one radio button per collected account and pre-checks the one matching the current
     * email, ignoring case. When the field is empty, it checks the first account and copies it
     * into the field. The group listener is attached only after the dialog is shown and these
     * programmatic checks are done, so they do not trigger onCheckedChanged and dismiss the
     * dialog.
     */
    private void showRadioButtonDialog() {

        if (primaryEmail.size() == 0) {
            Toast.makeText(this, R.string.sdk_email_account_set_up, Toast.LENGTH_SHORT).show();
            return;
        }

        radioDialog = new Dialog(this);
        try {
            // Window features must be requested before setContentView, which is why this comes
            // first. A failure is only logged.
            radioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        radioDialog.setContentView(R.layout.radio_layout);
        RadioGroup radioGroup = radioDialog.findViewById(R.id.radio_group);


        for (int i = 0; i < primaryEmail.size(); i++) {
            RadioButton rbn = new RadioButton(this);
            // Padding values are in pixels, as setPadding takes them.
            rbn.setPadding(50, 25, 50, 25);
            CompoundButtonCompat.setButtonTintList(rbn, ColorStateList.valueOf(getResources().getColor(com.belmevik.library.R.color.colorPrimary)));
            rbn.setText(primaryEmail.get(i));
            rbn.setTextSize(18);
            radioGroup.addView(rbn);
            etEmail.setOnClickListener(this);
            if (!etEmail.getText().toString().isEmpty()) {
                if (etEmail.getText().toString().equalsIgnoreCase(primaryEmail.get(i))) {
                    ((RadioButton) radioGroup.getChildAt(i)).setChecked(true);
                }
            }

            // Tapping any button closes the dialog, including the one that was already checked. In
            // that case onCheckedChanged does not fire and the email stays the same.
            rbn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioDialog.dismiss();
                }
            });

        }

        if (etEmail.getText().toString().length() > 0) {

        } else {

            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
            etEmail.setText(primaryEmail.get(0));
        }

        radioDialog.show();

        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Keeps only accounts of type "com.google" and appends their names to primaryEmail. The field
     * is set to the first one, so repeated calls keep showing the same address.
     */
    public void getEmailAddress() {

        AccountManager manager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        Account[] list = manager.getAccounts();
        List<String> tempEmailList = new ArrayList<>();

        for (Account account : list) {
            if (account.type.equals("com.google")) {
                tempEmailList.add(account.name);
            }

        }
        primaryEmail.addAll(tempEmailList);
        if (primaryEmail.size() > 0) {
            etEmail.setText(primaryEmail.get(0));
        }
    }

    /**
     * The group reports a view id, not a position. The id is turned into the child index, which
     * matches primaryEmail because buttons were added in list order.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (primaryEmail.size() > 0) {
            View radioButton = radioGroup.findViewById(i);
            int index = radioGroup.indexOfChild(radioButton);
            etEmail.setText(primaryEmail.get(index));
            radioDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        // A tap on the email field opens the account picker while no accounts are known. Otherwise
        // it opens the choice dialog.
        switch (v.getId()) {
            case R.id.btnNext:
                onNextClick();
                break;
            case R.id.etEmail:
                if (primaryEmail.size() == 0) {
                    pickUserAccount();
                } else {
                    showRadioButtonDialog();
                }

            default:
                break;
        }
    }

    @Override
    public void showAutoStartDialog() {


    }


    @Override
    public void showPermissionDialog() {

    }


    /**
     * Runs its body only while the stored "firstVistTime" is 0. It then records the current time
     * and schedules two registration alarms, 5 minutes (300000 ms) and 30 minutes (1800000 ms)
     * later. Example: at 1,000,000 ms the alarms fall at 1,300,000 and 2,800,000. Later launches
     * find a nonzero value and schedule nothing.
     */
    private void setAlarmForSignUp() {

        SharedPrefController sharedPreferencesController = SharedPrefController.getSharedPreferencesController(this);
        long value = sharedPreferencesController.getLongValue("firstVistTime");

        if (value == 0) {
            //first visit time

            long currentTime = System.currentTimeMillis();
            sharedPreferencesController.setLongValue("firstVistTime", currentTime);
            NotificationSdkManager notificationSdkManager = new NotificationSdkManager(this);


            //setting alarm for 5 minutes
            long registerTime = currentTime + (5 * 60 * 1000);
            notificationSdkManager.setRegistrationAlarm(new Date(registerTime), 2204);

            Logger.e(TAG, "register 5 min" + (registerTime));

            long MINUTES_30 = currentTime + (30 * 60 * 1000);
            notificationSdkManager.setRegistrationAlarm(new Date(MINUTES_30), 2205);

            Logger.e(TAG, "MINUTES 30 min" + MINUTES_30);


        }
    }

    @Override
    public void showDefaultEmailId() {

    }

    @Override
    public void showAdDialog() {
    }

    public void hideSoftKeyboard() {
        // A focused view is needed because hiding the keyboard takes that view's window token.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void editTextKeyListner() {
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String mobileNumber = charSequence.toString();
                // The keyboard closes when the mobile text reaches 10 characters, the same length
                // the presenter requires.
                if (mobileNumber.length() == 10) {
                    hideSoftKeyboard();
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                // The picked account's extras are only printed. The field is filled by rereading
                // every Google account through getEmailAddress.
                System.out.println(data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
                System.out.println(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
                getEmailAddress();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, R.string.sdk_email_account_set_up, Toast.LENGTH_LONG).show();
            }
        }
    }
}
