package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for a Google Analytics tracker: keeps the current screen name and the hits sent. */
public class Tracker {

    private static final String TAG = "GATracker";

    private final GoogleAnalytics analytics;
    /**
     * Only logged with each hit; no XML configuration is read from it, unlike Google Analytics'
     * newTracker, and advertising-id collection is likewise only logged.
     */
    private final int configResId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker(GoogleAnalytics analytics, int configResId) {
        this.analytics = analytics;
        this.configResId = configResId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    /** Adds the current screen name to the hit, keeps it and queues it for dispatch. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        synchronized (hits) {
            hits.add(hit);
        }
        Log.d(TAG, "hit " + hit + " (config " + configResId + ", adid " + advertisingIdCollection + ")");
        analytics.enqueue(hit);
    }

    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return Collections.unmodifiableList(new ArrayList<>(hits));
        }
    }
}
