/*
 * Holds the sign-up logic between RegisterActivity and RegisterModel. It checks runtime
 * permissions through PermissonHelper and validates the form, pushing field errors back to the
 * view. It builds a SignUpModel with device details and sends it through the model. It also
 * receives the model's replies and turns them into view calls that restore the button, hide
 * progress and show toasts.
 */
package belmevik.live.game.show.register;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.belmevik.library.R;
import com.belmevik.library.model.SignUpModel;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.PermissonHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPresenter implements RegisterContract.RegisterPresenter,
        RegisterContract.RegistrationResponseListener {
    private RegisterContract.RegisterView registerView;


    private RegisterModel registerModel;
    private RegisterPresenter registerPresenter;
    private Context context;
    private String TAG = RegisterPresenter.class.getSimpleName();
    private PermissonHelper permissonHelper;

    public RegisterPresenter(Context context, RegisterContract.RegisterView registerView) {

        this.context = context;
        permissonHelper = new PermissonHelper(context);
        this.registerView = registerView;

        createRegisterModel();
    }


    @Override
    public boolean isPermissionGiven() {
        // The helper is rebuilt on demand here and in the methods below, so each permission call
        // has one even if the field was cleared.
        if (permissonHelper == null) {
            permissonHelper = new PermissonHelper(context);
        }
        return permissonHelper.isPermissionGranted();
    }

    @Override
    public void start() {

    }


    @Override
    public void onNextClick() {
        registerView.showProgress();
    }

    @Override
    public void checkPermission() {
        if (permissonHelper == null) {
            permissonHelper = new PermissonHelper(context);
        }
        permissonHelper.getRuntimePermissions();
    }

    public boolean permissionResult(int requestCode,
                                    @NonNull String[] permissions,
                                    @NonNull int[] results) {
        if (permissonHelper == null) {
            permissonHelper = new PermissonHelper(context);
        }
        return permissonHelper.permissionResult(requestCode, permissions, results);
    }

    private boolean isNameVaild(String userName) {
        return userName != null && userName.length() > 0;
    }

    /**
     * Only the length is checked, not that the characters are digits: exactly 10 characters pass,
     * and 9 or 11 fail.
     */
    private boolean isMobileNumberVaild(String mobileNo) {
        return mobileNo != null && mobileNo.length() > 0 && mobileNo.length() == 10;
    }

    public static boolean validateEmailAddress(String mailAddress) {
        Matcher matcher = null;
        try {

            String ePattern
                    = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
            Pattern p = Pattern.compile(ePattern);
            matcher = p.matcher(mailAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return matcher.matches();

    }


    /**
     * All three checks always run, so every invalid field shows its error at once rather than one
     * at a time. Even when they pass, an Android ID that is null or outside 10 to 16 characters
     * makes the result false.
     */
    public boolean isSignUpEnable(String name, String mobile, String email) {
        if (permissonHelper == null) {
            permissonHelper = new PermissonHelper(context);
        }
        boolean isNameVaild = false;
        boolean isNumberVaild = false;
        boolean isEmailValid = false;

        boolean grantedPermission = permissonHelper.isPermissionGranted();

        if (!(isNameVaild(name))) {
            isNameVaild = false;
            registerView.showErrorName(true);
        } else {
            registerView.showErrorName(false);
            isNameVaild = true;
        }
        if (!(isMobileNumberVaild(mobile))) {
            isNumberVaild = false;
            registerView.showErrorNumber(true);
        } else {

            isNumberVaild = true;
        }

        if (!validateEmailAddress(email)) {
            isEmailValid = false;
            registerView.showErrorEmail(true);
        } else {
            isEmailValid = true;
        }


        AndroidUtils.getInstallerPackageName(context);
        AndroidUtils.getDeviceModelName();
        AndroidUtils.getDeviceBrandName();
        AndroidUtils.getAppVersion(context);
        String androidId = AndroidUtils.getAndroidId(context);
        getInstallerPackageName();
        com.belmevik.library.utils.Logger.e(TAG, "android id " + androidId);

        // Example: a 16-character ID passes this length check, while a 9-character one returns
        // false even if all fields are valid.
        if (androidId == null || androidId.length() < 10 || androidId.length() > 16) {
            return false;
        }


        return grantedPermission && isNameVaild && isNumberVaild && isEmailValid;
    }

    /**
     * Reports "Play Store" when the installer name recorded for "com.belmevik.library" contains
     * "com.android.vending". Otherwise, and whenever the lookup throws, it reports "OtherSource".
     */
    private String getInstallerPackageName() {
        String prePackegeId = null;
        try {
            prePackegeId = getParentPackageName(context.getPackageManager(), "com.belmevik.library");
        } catch (Exception e) {
        }

        return prePackegeId == null
                ? "OtherSource" : prePackegeId.contains("com.android.vending")
                ? "Play Store" : "OtherSource";
    }

    static String getParentPackageName(PackageManager packageManager, String packageId) {
        String parent = packageManager.getInstallerPackageName(packageId);
        return parent;
    }

    /**
     * Shows progress, builds the request from the form and device details, and starts the
     * asynchronous send. It returns the model straight away, before any reply. The view keeps it
     * for onSuccess.
     */
    public SignUpModel sendSignUpRequestion(String userName, String email, String mobile) {
        registerView.showProgress();
        SignUpModel signUpModel = new SignUpModel();

        // Each run of that exact number of spaces becomes one space, then the ends are trimmed.
        userName = userName.replaceAll("       ", " ").trim();

        signUpModel.setFirstName(userName);
        signUpModel.setMobileNo(mobile);
        signUpModel.setEmail(email);
        signUpModel.setLastName("");
        AndroidUtils.getInstallerPackageName(context);
        String deviceModelName = AndroidUtils.getDeviceModelName();
        String deviceBrandName = AndroidUtils.getDeviceBrandName();
        String androidId = AndroidUtils.getAndroidId(context);
        String appVersion = AndroidUtils.getAppVersion(context);

        // appVersion must be non-null here. A version such as "1.2" is sent as "beta_1.2"; an
        // empty one leaves the field unset.
        if (appVersion.length() > 0) {
            signUpModel.setAppVersion("beta" + "_" + appVersion);
        }
        if (androidId != null && androidId.length()>0){
            signUpModel.setDeviceid(androidId);
        }

        signUpModel.setSerialno(androidId);


        signUpModel.setModel(deviceBrandName);
        signUpModel.setManufacturer(deviceModelName);
        /**
         * Google advertising id
         */
        String gaid = AppPreferenceManager.getManager().getString("googleAdId");
        Logger.e(TAG,"gaid");


        signUpModel.setGaid(gaid);


        registerModel.signUpUser(signUpModel);

        return signUpModel;
    }


    private void createRegisterModel() {
        // This presenter is passed as the response listener, so the model's replies come back to
        // onSuccess, onFailure and onNetworkFailure below.
        registerModel = new RegisterModel(context);
        registerModel.setRegisterPresenter(getRegisterPresenter(), this);
    }


    public RegisterPresenter getRegisterPresenter() {
        return registerPresenter;
    }

    public void setRegisterPresenter(RegisterPresenter registerPresenter) {
        this.registerPresenter = registerPresenter;
    }

    @Override
    public void onSuccess(String model) {
        String checkRegisterStatus = model;
        // Only the exact text "OTP Sent", in any letter case, counts as success; any other body
        // goes to the view's failure path.
        if (checkRegisterStatus.equalsIgnoreCase("OTP Sent")) {
            registerView.dismissProgress();
            registerView.onSuccess();
        } else {
            registerView.onFailure();
            registerView.dismissProgress();
        }


    }

    @Override
    public void onFailure(String error, int errorType) {
        // Server errors and network failures both return the view to its editable state and show a
        // toast. They differ only in the message.
        registerView.onFailure();
        registerView.dismissProgress();
        AndroidUtils.showToastMessages(context, R.string.sdk_on_failure,"");
    }

    @Override
    public void onNetworkFailure() {
        AndroidUtils.showToastMessages(context,R.string.sdk_no_network,"");
        registerView.onFailure();
        registerView.dismissProgress();

    }
}
