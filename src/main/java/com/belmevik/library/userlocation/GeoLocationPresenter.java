/*
 * Drives the location flow for a view: permission checks, getting a position, and handing it to
 * GeoLocationAsyn to be named. getLocation first asks the fused provider for the last known
 * location. If that is null or fails, getLocationLocation registers for fresh high-accuracy
 * updates, and the first non-null update starts the task and unregisters the callback. The task's
 * result reaches the view through onGetLocation. The presenter forwarded to each task is the one
 * given to setGeoLocationPresenter, not this instance, so it is null unless that setter was called
 * first.
 */
package com.belmevik.library.userlocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.PermissonHelper;

public class GeoLocationPresenter implements GeoLocationContract.GeolocationPresenter {
    private Context context;
    private PermissonHelper permissonHelper;
    private GeoLocationAsyn geoLocationAsyn;
    private GeoLocationContract.GelocationView geoLocationView;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private String TAG = GeoLocationPresenter.class.getSimpleName();
    /**
     * Kept separate from this instance; it is only what gets forwarded to GeoLocationAsyn and from
     * there to GeoLocationModel.
     */
    private GeoLocationPresenter geoLocationPresenter;

    public GeoLocationPresenter(Context context, GeoLocationContract.GelocationView geoLocationView) {
        this.context = context;
        permissonHelper = new PermissonHelper(context);
        this.geoLocationView = geoLocationView;
        this.mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    public void setGeoLocationPresenter(GeoLocationPresenter geoLocationPresenter) {
        this.geoLocationPresenter = geoLocationPresenter;
    }


    @Override
    public boolean isLocationPermissionGiven() {
        if (permissonHelper == null) {
            permissonHelper = new PermissonHelper(context);
        }
        return permissonHelper.isLocationPermissionGiven();
    }

    @Override
    public void getLocationPermission() {
        if (permissonHelper == null) {
            permissonHelper = new PermissonHelper(context);
        }
        permissonHelper.requestLocationPermission();
    }


    /**
     * Passes the activity's permission-result arguments to the helper and returns its verdict for
     * the location request.
     */
    public boolean permissionResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
        if (permissonHelper == null) {
            permissonHelper = new PermissonHelper(context);
        }
        return permissonHelper.permissionResultForLocation(requestCode, permissions, grantResults);

    }

    /**
     * getLocation does no permission check of its own, unlike getLocationLocation below.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void getLocation() {
        try {
            // The context must be an Activity, or the cast throws, the catch below prints it, and
            // no location is requested. Passing the activity ties both listeners to its lifecycle,
            // so they are dropped when it stops.
            Activity activity = (Activity) context;
            mFusedLocationClient.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // A null last location happens when the provider has no cached fix, so both
                    // that case and outright failure fall back to requesting live updates.
                    if (location != null) {
                        Logger.e(TAG, "locations getLatitude " + location.getLatitude());
                        Logger.e(TAG, "locations getLongitude " + location.getLongitude());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(GeoLocationAsyn.LOCATION_TAG, location);
                        // A new task is built for each location because an AsyncTask instance can
                        // be executed only once.
                        geoLocationAsyn = new GeoLocationAsyn(geoLocationView, geoLocationPresenter);
                        geoLocationAsyn.execute(bundle);
                    } else {
                        Logger.e(TAG, "success Location is null");
                        getLocationLocation();
                    }
                }
            }).addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Logger.e(TAG, "failure Location is null");
                    getLocationLocation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void start() {
    }

    private void getLocationLocation() {
        LocationRequest mLocationRequest;
        mLocationRequest = LocationRequest.create();
        // Updates normally arrive every 60 s, but can come as often as every 5 s when fixes are
        // available sooner.
        mLocationRequest.setInterval(60000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Unregisters the previous callback before the field is replaced. After the replacement
        // its reference would be lost, and it could keep receiving updates.
        removeLocationRequestion();
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    Logger.e(TAG, "location");
                    return;
                }
                // Each non-null location in a batch starts its own task, because the loop
                // continues after unregistering. A null entry shows a toast and notifies the view
                // with no new name stored.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(GeoLocationAsyn.LOCATION_TAG, location);
                        geoLocationAsyn = new GeoLocationAsyn(geoLocationView, geoLocationPresenter);
                        geoLocationAsyn.execute(bundle);
                        // This makes the request one-shot: the first delivered fix ends the
                        // updates.
                        removeLocationRequestion();
                    } else {
                        Toast.makeText(context, "Unable to find the location", Toast.LENGTH_LONG).show();
                        geoLocationView.onGetLocation();
                    }
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                Logger.e(TAG, "locationAvailability" + locationAvailability.isLocationAvailable());
                Logger.e(TAG, "locationAvailability" + locationAvailability.toString());
                super.onLocationAvailability(locationAvailability);
            }
        };
        // Without either location permission no updates are requested
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Registration goes through a newly obtained client rather than the field, and
        // removeLocationRequestion removes the callback through both.
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
    }


    public void removeLocationRequestion() {
        try {
            // With no callback registered yet, both removals are skipped; any exception from them
            // is printed and swallowed.
            if (mFusedLocationClient != null && mLocationCallback != null)
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            if (mLocationCallback != null)
                LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(mLocationCallback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
