package com.belmevik.library.userlocation;

/**
 * Groups the view, presenter and model contracts of the location screen.
 */
public class GeoLocationContract {

    public interface GelocationView {
        void init();

        void showProgress();

        void checkPermissionOfLocation();

        void getLocationOfUser();

        void onGetLocation();

        void setPresenter(GeolocationPresenter presenter);
    }

    public interface GeolocationPresenter {
        void start();

        void getLocation();

        void getLocationPermission();

        boolean isLocationPermissionGiven();
    }

    public interface GeoLocationModel {
        /**
         * @param latlng "lat,lng" of the fix to name
         */
        String getAddress(String latlng);
    }
}
