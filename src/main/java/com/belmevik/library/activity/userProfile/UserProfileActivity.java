/*
 * Lets a signed-in user view and edit their name, city, pan value and profile picture. onCreate
 * loads the stored user and finishes at once if there is none; otherwise it fills the fields from
 * that user and from the stored "userProfile" object. A picked picture goes through a 1:1 crop and
 * ImageCompressTask into captureImageFile, and is uploaded only when the update button is pressed.
 * The update button hands name, city and pan to UserProfileJobService or UserProfileIntentService,
 * depending on the Android version, and then uploads any pending picture. The city field is never
 * typed into: it is refreshed from the "userLocation" preference on each resume.
 */
package com.belmevik.library.activity.userProfile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.helper.ImageModel;
import com.belmevik.library.launchQuizGame.GameStartReciever;
import com.belmevik.library.model.User;
import com.belmevik.library.model.UserProfile;
import com.belmevik.library.service.UserProfileIntentService;
import com.belmevik.library.service.UserProfileJobService;
import com.belmevik.library.userlocation.GeoLocationActivity;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Constants;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.PermissonHelper;
import com.theartofdev.edmodo.cropper.CropImage;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Response;

public class UserProfileActivity extends BelmevikActivity implements View.OnClickListener, ImageCompressTask.ImageCompressListener {
    Context context;
    public static String CAMERA_LAUNCH = "cameraLaunch";
    private String TAG = UserProfileActivity.class.getSimpleName();
    EditText etName, etMobile, etEmail, etCity, etPan;
    ImageView btn_backPress, ivEditName, ivEditCity, ivEditPan, ivUserImage;
    Button btnUpdate;
    RelativeLayout rlUserImage;
    AppPreferenceManager appPreferenceManager;
    /**
     * Values handed to the profile services on update, kept in step with the fields by
     * getUserDetails, userCity, userName and validatePan rather than read from the views at send
     * time.
     */
    String username, city, panNumber;
    User user;
    /**
     * A boxed Boolean, so it stays null until one of the click branches in onClick sets it to
     * true.
     */
    Boolean isChangeUserAction;
    /**
     * Null until a compressed image arrives in onImageCompressCompleted; a non-null value is what
     * makes the update button upload a picture.
     */
    File captureImageFile;
    UserProfile userProfile;
    /**
     * Created lazily, either on the first image tap or in onRequestPermissionsResult.
     */
    PermissonHelper permissonHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this runs
        // first; any exception from these two calls is printed and creation continues.
        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_sdk_user_profile);
        context = this;
        appPreferenceManager = AppPreferenceManager.get(context);

        EasyImage.configuration(this)
                .setImagesFolderName("Belmevik");
        // Without a stored user the activity finishes and initUi is skipped, so the view fields
        // stay null.
        user = AndroidUtils.getUser(this);
        if (user == null) {
            finish();
        } else {
            initUi();
        }

        // Registration runs in both branches, including when the activity is already finishing.
        new LifeCycleHelper(this).registerGameReciever();


    }

    private void initUi() {
        etName = findViewById(R.id.etName);
        etMobile = findViewById(R.id.etMobile);
        etEmail = findViewById(R.id.etEmail);
        etCity = findViewById(R.id.etCity);
        etPan = findViewById(R.id.etPan);

        // Keeps the pan field upper case. Setting the text from inside afterTextChanged fires the
        // watcher again, but the second pass finds the text already upper case and stops. For
        // example, typing "abcde" is rewritten to "ABCDE" with the cursor moved to the end.
        etPan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String upperString = s.toString();
                if (!upperString.equals(upperString.toUpperCase())) {
                    upperString = upperString.toUpperCase();
                    etPan.setText(upperString);
                    etPan.setSelection(etPan.getText().length());
                }

                // A ten-character value counts as complete input, so the keyboard is hidden
                // without the user dismissing it.
                if (upperString.length() == 10) {
                    hideSoftKeyboard();
                }
            }
        });
        btn_backPress = findViewById(R.id.btn_backPress);
        ivEditName = findViewById(R.id.ivEditName);
        ivEditCity = findViewById(R.id.ivEditCity);
        ivEditPan = findViewById(R.id.ivEditPan);
        btnUpdate = findViewById(R.id.btnUpdate);
        rlUserImage = findViewById(R.id.rlUserImage);
        ivUserImage = findViewById(R.id.ivUserImage);


        ivEditName.setOnClickListener(this);
        ivEditCity.setOnClickListener(this);
        ivEditPan.setOnClickListener(this);
        btn_backPress.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        rlUserImage.setOnClickListener(this);

        // Runs after the pan watcher is attached, so a saved pan value loaded there also passes
        // through the upper-case rule.
        getUserDetails();
    }

    private void getUserDetails() {
        if (user != null) {

            // Fields are filled through AndroidUtils by view id rather than through the references
            // found above.
            AndroidUtils.setText(this, R.id.etName, user.getFirstName());
            AndroidUtils.setText(this, R.id.etMobile, user.getMobileno());
            AndroidUtils.setText(this, R.id.etEmail, user.getEmail());
            AndroidUtils.setText(this, R.id.etCity, user.getCity());

            username = user.getFirstName();

            if (user.getCity() != null) {
                city = user.getCity();
            }
            // A missing or failed image load falls back to the default avatar drawable.
            if (user.getProfileImage() != null)
                Glide.with(this).load(user.getProfileImage()).error(R.drawable.sdk_img_user_avatar).into(ivUserImage);

            // The pan value comes from a separate stored UserProfile object, not from the User
            // loaded in onCreate.
            userProfile = (UserProfile) appPreferenceManager.getObject("userProfile", UserProfile.class);
            if (userProfile != null) {
                panNumber = userProfile.getPan();
                if (panNumber != null) {
                    etPan.setText(panNumber);
                }
            }

        }

    }

    /**
     * Besides returning the result, this overwrites panNumber with whatever the field holds, even
     * when the value is invalid. "ABCDE1234F" matches five letters, four digits and one letter;
     * "ABCDE12345" is ten characters but fails the pattern; "AB1" returns false at once, yet
     * panNumber still becomes "AB1".
     */
    private boolean validatePan() {
        if (etPan != null) {
            if (etPan.length() == 10) {

                panNumber = etPan.getText().toString();
                Pattern pancardPattern;
                pancardPattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}");
                Matcher pancardMatcher = pancardPattern.matcher(panNumber);
                if (pancardMatcher.matches()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                panNumber = etPan.getText().toString();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A non-empty name is enough to pass, whatever the pan holds. Name "Ann" with pan "AB1" passes
     * and sends "AB1". An empty name passes only with a valid pan like "ABCDE1234F". An empty name
     * with an invalid pan fails.
     */
    private boolean checkUserProfile() {

        if (etName.getText().toString().length() > 0) {
            try {
                userName();
                validatePan();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (validatePan()) {
            return true;
        }
        return false;
    }

    /**
     * Copies the name field into username; the text written back is the same as the text just
     * read.
     */
    private void userName() {
        username = etName.getText().toString();
        etName.setText(username);
    }

    /**
     * Runs on every resume. When the "userLocation" preference holds a city, it is shown and
     * overrides the value loaded from the user object in getUserDetails.
     */
    private void userCity() {
        appPreferenceManager = AppPreferenceManager.get(this);
        String storedCity = appPreferenceManager.getString("userLocation");
        if (!(storedCity.length() == 0)) {
            city = storedCity;
            setNewCity(city);
        }
        etCity.setText(city);
    }

    /**
     * Opens the location screen with the Constants.comingActivity extra set to true.
     */
    private void openGeoLocation() {
        Intent intent = new Intent(this, GeoLocationActivity.class);
        intent.putExtra(Constants.comingActivity, true);
        startActivity(intent);
    }

    /**
     * Persists the city under the same "userLocation" key that userCity reads on each resume.
     */
    private void setNewCity(String _city) {
        appPreferenceManager.putString("userLocation", _city);
    }

    //open the image picker
    public void openImagePicker() {
        // Where AndroidUtils.isHUAWEI is true, the cropper library's own picker is used;
        // everywhere else the EasyImage chooser opens with type 0.
        if (AndroidUtils.isHUAWEI())
            CropImage.startPickImageActivity(this);
        else
            EasyImage.openChooserWithGallery(this, "Select Source", 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 200 is read through getPickImageResultUri and sent to the
        // cropper at a 100:100 ratio.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                Uri imageUri = CropImage.getPickImageResultUri(this, data);
                CropImage.activity(imageUri).setAspectRatio(100, 100).start(this);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked; only a RESULT_OK crop
            // continues to compression.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                onCropCompleted(result.getUri());
            }
        } else {
            // Every other request code is passed to EasyImage, which crops its picked file at the
            // same ratio, so both picker routes end in onCropCompleted.
            EasyImage.handleActivityResult(requestCode, resultCode, data, UserProfileActivity.this, new DefaultCallback() {
                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    CropImage.activity(Uri.fromFile(imageFile)).setAspectRatio(100, 100).start(UserProfileActivity.this);

                }

            });
        }

    }

    /**
     * Compression runs asynchronously and reports back through this activity's
     * ImageCompressListener methods.
     */
    private void onCropCompleted(Uri uri) {
        //compress image before view
        ImageCompressTask asyncTask = new ImageCompressTask(uri, this);
        asyncTask.execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlUserImage) {
            if (permissonHelper == null)
                permissonHelper = new PermissonHelper(this);

            // Without camera permission the picker is not opened here; it opens from
            // onRequestPermissionsResult once the user grants the request.
            if (permissonHelper.isCameraPermissionGiven()) {
                openImagePicker();
                isChangeUserAction = true;
            } else
                permissonHelper.requestCameraPermission();

        } else if (id == R.id.btn_backPress) {
            // The keyboard is hidden after finish, while the activity's window is still available.
            finish();
            hideKeyboardNow(this);

        } else if (id == R.id.ivEditName) {

            etName.setEnabled(true);
            etName.setFocusable(true);
            etName.setFocusableInTouchMode(true);
            etName.setCursorVisible(true);
            etName.setSelection(etName.getText().length());
            etName.requestFocus();
            showKeyboard();

            isChangeUserAction = true;
        } else if (id == R.id.ivEditCity) {
            // Direct editing of the city field is switched off, so the city only changes through
            // the location screen and the resume-time read of "userLocation".
            etCity.setEnabled(false);
            etCity.setFocusable(false);
            etCity.setFocusableInTouchMode(false);
            etCity.setCursorVisible(false);
            etCity.setSelection(etCity.getText().length());
            openGeoLocation();


            isChangeUserAction = true;
            hideSoftKeyboard();
        } else if (id == R.id.ivEditPan) {

            etPan.setEnabled(true);
            etPan.setFocusable(true);
            etPan.setFocusableInTouchMode(true);
            etPan.setCursorVisible(true);
            etPan.setSelection(etPan.getText().length());
            etPan.requestFocus();
            showKeyboard();
            isChangeUserAction = true;

            // Called here to refresh panNumber from the field; the boolean result is not checked.
            validatePan();

        } else if (id == R.id.btnUpdate) {


            updateUserProfile();
            isChangeUserAction = true;

        }
    }

    private void showKeyboard() {
        try {
            // Forces the soft keyboard with a toggle call; any failure, such as a missing service,
            // is ignored.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        } catch (Exception ignored) {
        }
    }

    /**
     * Static so other activities can call it. When nothing has focus, a new View stands in, so no
     * null view is dereferenced.
     */
    public static void hideKeyboardNow(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null)
            view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The upload only happens when the stored user has a mobile number, which is sent as its own
     * multipart part. On success only the returned profile image is copied into a freshly loaded
     * stored user, so its other fields keep their saved values. Errors are reported with a toast.
     */
    private void uploadUserImageApi() {

        String phone = null;
        if (user != null) {
            phone = user.getMobileno();
        }
        // Without a mobile number no request is built, and the pending image stays in
        // captureImageFile.
        if (phone != null) {
            ApiClient.ApiInterface apiService = ApiClient.get("https://upload.example/api/v1/").create(ApiClient.ApiInterface.class);
            ImageModel model = new ImageModel();
            model.setFile(captureImageFile);
            model.setMobile(phone);
            // The phone number travels as its own request part with media type "multipart/json",
            // next to the image part.
            RequestBody unm = RequestBody.create(MediaType.parse("multipart/json"), phone);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), captureImageFile);
            // The image is sent under the form field name "file", keeping the compressed file's
            // name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", captureImageFile.getName(), requestFile);
            // The network call runs on the io scheduler, and results come back on the main thread,
            // where the Toast and the stored-user write run.
            apiService.getImageUpload(body, unm)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<User>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<User> imageOutput) {
                            Log.d("status", "200");
                            if (imageOutput != null && imageOutput.body() != null) {
                                User mUser = imageOutput.body();
                                if (mUser != null && mUser.getProfileImage() != null) {
                                    User user = AndroidUtils.getUser(context);
                                    if (user != null) {
                                        user.setProfileImage(mUser.getProfileImage());
                                        AndroidUtils.setUser(context, user);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(context, "Unable to upload image", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }


    }


    private void updateUserProfile() {
        startUserUpdateProfile();
    }

    private void startUserUpdateProfile() {
        // When offline, neither the profile nor the picture is sent and only a toast is shown.
        if (!AndroidUtils.isInternetOn(this)) {
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Which service runs depends on Build.VERSION_CODES.O (API 26). From 26 on, work is
        // enqueued on the job service; below it, a started service receives the values under
        // "name", "city" and "pan" inside the "profile_bundle" extra. The "Profile Updated!" toast
        // appears as soon as the work is handed off.
        if (checkUserProfile()) {
            int sdkInt = android.os.Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.O) {
                UserProfileJobService.enqueueWork(context, username, city, panNumber);
                Toast.makeText(this, "Profile Updated!", Toast.LENGTH_SHORT).show();

            } else {
                Intent profileIntent = new Intent(context, UserProfileIntentService.class);
                Bundle bd = new Bundle();
                bd.putString("name", username);
                Logger.e(TAG, "user name " + username);
                bd.putString("city", city);
                bd.putString("pan", panNumber);
                Logger.e(TAG, "panNumber  " + panNumber);

                profileIntent.putExtra("profile_bundle", bd);

                startService(profileIntent);
                Toast.makeText(this, "Profile Updated!", Toast.LENGTH_SHORT).show();
            }
        }

        // The picture upload does not depend on checkUserProfile: a pending compressed image is
        // uploaded even when the profile data failed the check.
        if (AndroidUtils.isInternetOn(this)) {
            if (captureImageFile != null)
                uploadUserImageApi();
        } else
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onImageCompressCompleted(File file) {
        //image compress successful
        captureImageFile = file;
        Glide.with(this).load(captureImageFile).into((ImageView) findViewById(R.id.ivUserImage));
    }

    @Override
    public void onImageCompressFailed() {
        //Error received
        Toast.makeText(this, "Unable to load image", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboardNow(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        userCity();
        // register receiver
        registerReceiver(receiver, new IntentFilter("ACTION_USER_UPDATE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregister the receiver
        unregisterReceiver(receiver);
    }

    private GameStartReciever gameStartReciever;

    // Listens for user update broadcasts
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // The action is compared ignoring case. The "DATA" extra is read with false as its
        // default, and its value is not stored or acted on here.
        @Override
        public void onReceive(Context context, Intent intent) {

            if ((intent.getAction() != null) && intent.getAction().equalsIgnoreCase("ACTION_USER_UPDATE")) {
                intent.getBooleanExtra("DATA", false);
            }

        }
    };

    /**
     * This watcher checks length in onTextChanged rather than afterTextChanged and hides the
     * keyboard when the text reaches exactly ten characters.
     */
    private void editTextKeyListner(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                String enteredText = s.toString();
                if (enteredText.length() == 10) {
                    hideSoftKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Does nothing when no view has focus, since there is then no window token to pass.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissonHelper is normally created in onClick, but is created here when the activity
        // was recreated while the request was pending.
        if (permissonHelper == null)
            permissonHelper = new PermissonHelper(this);
        // A grant opens the picker straight away, so the user does not need to tap the image
        // again; a denial only shows a toast.
        if (permissonHelper.permissionResultForCamera(requestCode,permissions,grantResults))
            openImagePicker();
        else
            AndroidUtils.showToastMessages(context, Toast.LENGTH_SHORT, "please provide camera permission");
    }
}
