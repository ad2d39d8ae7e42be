package com.belmevik.library.ad;

import com.belmevik.library.utils.AppPreferenceManager;

/**
 * Reads per-interstitial boolean flags through the shared AppPreferenceManager.
 */
public class InstersitialTracker {
    AppPreferenceManager appPreferenceManager;
    public InstersitialTracker() {
        appPreferenceManager = AppPreferenceManager.getManager();
    }
    // key is the pref key which identifies the intersititial
    public boolean isLastFacebookIntersitital(String key) {
        return appPreferenceManager.getBoolean(key);
    }

}
