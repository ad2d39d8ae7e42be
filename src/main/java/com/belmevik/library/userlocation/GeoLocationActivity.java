/*
 * Screen where the user sets their city from the device location or skips that step, after which
 * it moves on to the dashboard or back to the caller. On creation it starts the campaign service
 * and, when online, preloads the match list and starts answer sync for each match. Tapping the
 * location button checks the permission, then the location settings, and finally asks
 * GeoLocationPresenter for a location. The result comes back through onGetLocation. Both that path
 * and the skip path queue a profile upload, then use the "comingActivity" extra to decide between
 * the first-run dashboard and finishing.
 */
package com.belmevik.library.userlocation;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.TutorialActivity;
import com.belmevik.library.campaign.UserCompletedCampaignService;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Match;
import com.belmevik.library.service.LaunchJobTrackerService;
import com.belmevik.library.service.LaunchTrackerService;
import com.belmevik.library.service.SyncAnswerService;
import com.belmevik.library.service.UserProfileIntentService;
import com.belmevik.library.service.UserProfileJobService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Constants;
import com.belmevik.library.utils.PermissonHelper;
import com.belmevik.library.widget.circleindicator.WhorlView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

public class GeoLocationActivity extends BelmevikActivity implements GeoLocationContract.GelocationView, View.OnClickListener {

    private String TAG = GeoLocationActivity.class.getSimpleName();
    private Context context;
    private GeoLocationPresenter geoLocationPresenter;
    private LinearLayout llSelectLocation;
    private TextView tvCity;
    private boolean isLocationFeteched = true;
    private WhorlView whorlView;
    /**
     * The result for this code restarts the spinner and asks the presenter for a location.
     */
    private static final int REQUEST_CHECK_SETTINGS = 12;
    /**
     * Stops repeated taps on the location button from opening the settings check twice. It is
     * cleared once the settings check has completed.
     */
    private boolean onClickContinue;

    /**
     * Kept so onDestroy can cancel the match request if the screen closes first.
     */
    private Disposable matchDisposable;

    /**
     * Set on the first skip tap and never cleared, so only that tap acts.
     */
    private boolean onSkipClick;

    private LinearLayout llSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_get_geolocation);
        context = this;
        geoLocationPresenter = new GeoLocationPresenter(this, this);

        init();
        whorlView = findViewById(R.id.whorlView);
        getUserCampaign();
    }

    @Override
    public void init() {
        geoLocationPresenter.setGeoLocationPresenter(geoLocationPresenter);

        GlideHelper.setImageDrawable(context, R.drawable.sdk_select_location, (ImageView) findViewById(R.id.ivLocationbg));
        llSkip = findViewById(R.id.llSkip);
        llSkip.setOnClickListener(this);
        llSelectLocation = findViewById(R.id.llSelectLocation);
        llSelectLocation.setOnClickListener(this);
        tvCity = findViewById(R.id.tvCity);

        // When offline, only the toast is shown and the match preload is skipped; the location and
        // skip buttons still work.
        if (AndroidUtils.isInternetOn(context)) {
            loadMatchData();
        } else {
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();

        }
    }

    /*load the current matches and start answer sync for each of them*/
    private void loadMatchData() {
        String locales = Belmevik.getInstance().getBelmevikLanguage().codeStr;
        ApiClient.ApiInterface apiInterface = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        apiInterface.getMatchListModels(locales).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<List<Match>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored before any item arrives, so onDestroy can dispose an in-flight
                        // request.
                        matchDisposable = d;
                    }

                    @Override
                    public void onNext(Response<List<Match>> value) {
                        try {
                            // A null body makes the loop throw, and the empty catch drops the
                            // error, so no sync starts.
                            if (value.code() == 200) {
                                List<Match> matches = value.body();
                                for (Match m : matches) {
                                    SyncAnswerService.startService(GeoLocationActivity.this, m, true);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void setPresenter(GeoLocationContract.GeolocationPresenter presenter) {

    }

    @Override
    public void getLocationOfUser() {
        // Shows and starts the spinner unless it is already spinning, then asks the presenter for
        // a location; the answer arrives in onGetLocation.
        if (whorlView != null) {
            whorlView.setVisibility(View.VISIBLE);
            if (!whorlView.isCircling()) {
                whorlView.start();
            }
        }
        geoLocationPresenter.getLocation();

    }

    @Override
    public void showProgress() {


    }

    @Override
    public void checkPermissionOfLocation() {
        // Without permission the presenter asks for it, and the answer comes back through
        // onRequestPermissionsResult.
        if (!geoLocationPresenter.isLocationPermissionGiven()) {
            geoLocationPresenter.getLocationPermission();
        } else {
            getLocationOfUser();
        }

    }

    @Override
    public void onGetLocation() {
        try {
            // Shows the city saved under "userLocation" only when it is non-empty; otherwise the
            // label keeps its old text.
            String city = AppPreferenceManager.getManager().getString("userLocation");
            if (!TextUtils.isEmpty(city) && city.length() > 0) {
                tvCity.setText("" + city);
            }
            try {
                if (geoLocationPresenter != null) {
                    // Stops further location updates so onGetLocation does not run again after
                    // this screen has moved on.
                    geoLocationPresenter.removeLocationRequestion();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Queues the profile upload before leaving, so the new city is sent to the server.
            startUserUpdateProfile();

            // When the "comingActivity" extra is true, the screen only finishes and returns to its
            // caller; otherwise it takes the first-run path to the dashboard.
            if (!getComingActivity()) {
                openDashBoard();
            } else {
                finish();
            }
        } catch (Exception e) {
        }
    }

    private void startUserUpdateProfile() {
        // From Android O, background service starts are restricted, so the upload goes through
        // JobIntentService; older versions start UserProfileIntentService. Both skip the
        // refresh-time throttle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UserProfileJobService.enqueueWork(context, true);
        } else {

            UserProfileIntentService.startService(true);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When permissionResult returns true, the settings check follows; otherwise the skip path
        // runs.
        boolean handle = geoLocationPresenter.permissionResult(requestCode, permissions, grantResults);
        if (handle) {
            openSettingLocationScreen();
        } else {
            openDashBoardSkip();

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llSelectLocation) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("City_selection");
            PermissonHelper permissonHelper = new PermissonHelper(context);
            // Without permission the tap only requests it; the settings check continues from
            // onRequestPermissionsResult.
            if (!permissonHelper.isLocationPermissionGiven()) {
                permissonHelper.requestLocationPermission();
                return;
            }
            // Ignores repeat taps while a settings check is pending; the flag is cleared in the
            // settings-check listener.
            if (!onClickContinue) {
                onClickContinue = true;
                openSettingLocationScreen();

            }
        } else if (v.getId() == R.id.llSkip) {
            if (!onSkipClick) {
                onSkipClick = true;
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Skip_City");
                if (!getComingActivity()) {
                    openDashBoardSkip();
                } else {
                    finish();
                }
            }
        }
    }


    /**
     * Marks "signUpStatus" as 3 and opens the dashboard with NEW_TASK|CLEAR_TASK so Back cannot
     * return here. It then starts the tutorial on top and finishes this screen.
     */
    private void openDashBoard() {
        startLaunchService();
        /* signup status see how far user not completed signup process*/
        AppPreferenceManager.get(GeoLocationActivity.this).putInt("signUpStatus", 3);
        Intent dashBoard = new Intent(GeoLocationActivity.this, BelmevikDashboard.class);
        dashBoard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dashBoard.putExtra("firstLaunch", true);
        startActivity(dashBoard);
        AndroidUtils.startActivity(this, TutorialActivity.class);
        finish();
    }

    /**
     * From Android O the launch tracker is both started and queued as job work with the same
     * intent; older versions only start LaunchTrackerService.
     */
    private void startLaunchService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent serviceIntent = new Intent(Belmevik.getInstance().application, LaunchJobTrackerService.class);
            startService(serviceIntent);
            LaunchJobTrackerService.enqueueWork(Belmevik.getInstance().application, LaunchJobTrackerService.class, LaunchJobTrackerService.LAUNCJOBID,serviceIntent);
        } else {
            Intent serviceIntent = new Intent(Belmevik.getInstance().application, LaunchTrackerService.class);
            startService(serviceIntent);
        }
    }

    /**
     * Skip path: starts the launch tracker, stops location updates and queues the profile upload.
     * It then either takes the first-run dashboard route like openDashBoard or just finishes,
     * depending on "comingActivity".
     */
    private void openDashBoardSkip() {
        try {
            startLaunchService();
            if (geoLocationPresenter != null) {
                geoLocationPresenter.removeLocationRequestion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        startUserUpdateProfile();
        if (!getComingActivity()) {
            AppPreferenceManager.get(GeoLocationActivity.this).putInt("signUpStatus", 3);
            Intent dashBoard = new Intent(GeoLocationActivity.this, BelmevikDashboard.class);
            dashBoard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            dashBoard.putExtra("firstLaunch", true);
            startActivity(dashBoard);
            AndroidUtils.startActivity(this, TutorialActivity.class);
            finish();
        } else {
            finish();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK restarts the spinner and the location request; other results do nothing.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                if (whorlView != null) {
                    whorlView.setVisibility(View.VISIBLE);
                    whorlView.start();
                }

                geoLocationPresenter.getLocation();
            }
        }
        // 101 is the code openLocationDialog uses for the system settings dialog. Accepting
        // fetches the location, cancelling takes the skip path, and other results are ignored.
        if (requestCode == 101) {
            switch (resultCode) {
                case RESULT_OK: {
                    getLocationOfUser();
                    break;
                }
                case RESULT_CANCELED:
                    openDashBoardSkip();
                    break;
                default:
                    break;
            }
        }
    }

    private void openProgress() {
        if (whorlView != null) {
            whorlView.setVisibility(View.VISIBLE);
            whorlView.start();
        }

        geoLocationPresenter.getLocation();
    }


    /**
     * Location is fetched directly only when both the GPS and network providers are on; if either
     * is off, the settings dialog is shown first.
     */
    private void openSettingLocationScreen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                getLocationOfUser();
            } else {
                openLocationDialog();
            }
        }
    }

    /**
     * Returns false when there is no intent, no extras, or no Constants.comingActivity key, which
     * means the first-run path.
     */
    private boolean getComingActivity() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                return bundle.getBoolean(Constants.comingActivity);

            } else return false;
        } else return false;
    }

    @Override
    protected void onDestroy() {
        // Cancels the match request, then stops location updates before the base class tears down.
        if (matchDisposable != null) {
            matchDisposable.dispose();
        }
        try {
            if (geoLocationPresenter != null) {
                geoLocationPresenter.removeLocationRequestion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /*open location dailog*/
    private void openLocationDialog() {
        LocationRequest locationRequest = new LocationRequest();
        // These values only describe a high-accuracy request for the settings check; the interval
        // is in milliseconds and the displacement in metres.
        locationRequest.setInterval(10);
        locationRequest.setSmallestDisplacement(10.0f);
        locationRequest.setFastestInterval(10);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(GeoLocationActivity.this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                // Clears the tap guard as soon as the check completes, whatever its outcome.
                onClickContinue = false;
                try {
                    // getResult throws ApiException when the settings fall short; when it does not
                    // throw, the location is fetched directly.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    getLocationOfUser();
                } catch (ApiException ex) {
                    switch (ex.getStatusCode()) {
                        // Only RESOLUTION_REQUIRED is handled; any other status code leaves the
                        // screen waiting with no spinner.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) ex;
                                // Shows the system dialog to turn location on; the answer reaches
                                // onActivityResult with code 101.
                                resolvableApiException.startResolutionForResult(GeoLocationActivity.this, 101);
                                onClickContinue = false;
                            } catch (IntentSender.SendIntentException e) {

                            } catch (ClassCastException e) {

                            }
                            break;
                    }
                }
            }
        });
    }

    private void getUserCampaign() {
        // Starts UserCompletedCampaignService once per onCreate through the application context's
        // component.
        Intent intent = new Intent(Belmevik.getInstance().application, UserCompletedCampaignService.class);
        startService(intent);
    }

}
