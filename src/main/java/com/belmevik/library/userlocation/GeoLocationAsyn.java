/*
 * Turns a device location into a city-like name off the main thread and stores it for the SDK
 * user. The presenter puts a Location into a Bundle under LOCATION_TAG and executes the task.
 * doInBackground tries the platform Geocoder first. When that yields nothing, it falls back to
 * GeoLocationModel's web lookup. onPostExecute then writes the result into preferences and into
 * the saved user's city, and notifies the view.
 */
package com.belmevik.library.userlocation;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.belmevik.library.Belmevik;
import com.belmevik.library.model.User;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;

import java.util.List;
import java.util.Locale;

public class GeoLocationAsyn extends AsyncTask<Bundle, Void, String> {
    private GeoLocationContract.GelocationView geoLocationView;
    private GeoLocationPresenter geoLocationPresenter;

    public static String LOCATION_TAG = "location";
    private String TAG = GeoLocationAsyn.class.getSimpleName();


    public GeoLocationAsyn(GeoLocationContract.GelocationView geoLocationView, GeoLocationPresenter geoLocationPresenter) {
        this.geoLocationView = geoLocationView;
        this.geoLocationPresenter=geoLocationPresenter;
    }


    @Override
    protected String doInBackground(Bundle... bundles) {
        // Only the first bundle is read. A null bundle yields an empty string rather than null,
        // while a bundle without a location reaches getAddress with null.
        Bundle bundle = bundles[0];
        if (bundle != null) {
            Location location = bundle.getParcelable(LOCATION_TAG);
            return getAddress(location);
        }else {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Logger.e(TAG, "" + s);
        Application application = Belmevik.getInstance().application;
        // Runs on the main thread with whatever doInBackground returned, which may be null or
        // empty. That value is stored unchecked both as "userLocation" and as the user's city, and
        // then the user object is saved again under "Sdk_user".
        AppPreferenceManager.get(application).putString("userLocation", s);
        User user = AndroidUtils.getUser(application);
        user.setCity(s);
        AppPreferenceManager.get(Belmevik.getInstance().application).putObject("Sdk_user", user);
        if (geoLocationView != null)
            geoLocationView.onGetLocation();
    }

    private String getAddress(Location location, Context context) {
        List<Address> addresses = null;
        String address = "";
        try {
            // Asks for at most one match. A null location throws here and is caught, which leaves
            // addresses null, so the method returns "".
            addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (addresses != null && addresses.size() > 0) {
                Address add = addresses.get(0);
                // The sub-administrative area is preferred, and locality is used only when that is
                // null or empty, so the result can still be null if both are missing.
                address = add.getSubAdminArea();
                if (TextUtils.isEmpty(address)) {
                    address = add.getLocality();
                }
                if (!TextUtils.isEmpty(address)) {
                    Logger.e(TAG, "User Location" + address);
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return address;
    }


    private String getAddress(Location location) {
        Application application = Belmevik.getInstance().application;
        // A null or empty Geocoder result (no match, no backend, or a caught exception) sends a
        // non-null location on to the web lookup.
        if (!TextUtils.isEmpty(getAddress(location, application))) {
            return getAddress(location, application);
        } else if (location != null) {
            try {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                GeoLocationModel geoLocationModel = new GeoLocationModel(geoLocationPresenter, application);
                // The query is "latitude,longitude" built with String.valueOf, so 12.5 and 77.25
                // give "12.5,77.25". The model's answer is returned as is, even when it is null or
                // "".
                return geoLocationModel.getAddress(latitude + "," + longitude);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With a null location both lookups are skipped and null is returned.
            Logger.e(TAG, "Geo location is not found");
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
