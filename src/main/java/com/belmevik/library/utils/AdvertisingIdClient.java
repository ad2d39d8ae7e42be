package com.belmevik.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.IOException;

/**
 * Reads the device's advertising id. The id is served by Google Play services, which this SDK
 * does not bind to, so it is reported as unknown (null), as for a user who limits ad tracking.
 * Callers must run it off the main thread and expect an exception where Play services is missing.
 */
public class AdvertisingIdClient {

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("Google Play services not available", e);
        }
        return new AdInfo(null);
    }

    public static final class AdInfo {
        private final String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        /**
         * Null when the id is not known.
         */
        public String getId() {
            return advertisingId;
        }
    }
}
