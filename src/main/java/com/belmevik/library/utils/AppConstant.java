package com.belmevik.library.utils;

/**
 * Keys and addresses of outside services.
 */
public class AppConstant {

    /**
     * Singular (Apsalar) key and secret, passed to Singular.init. They are not kept in the
     * source; a build that needs attribution fills them in.
     */
    public static final String APPSALARKEY = "";
    public static final String APPSALARSECRET = "";

    /**
     * Base of the geocoding service; GeoLocationModel asks it for "maps/api/geocode/json".
     */
    public static final String BASE_URL_ADDRESS = "https://maps.googleapis.com/";
}
