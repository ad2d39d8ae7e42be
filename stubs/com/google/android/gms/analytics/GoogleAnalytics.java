package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for Google Analytics (not to be had): makes trackers and queues their hits until dispatched. */
public class GoogleAnalytics {

    private static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    private final List<Map<String, String>> pending = new ArrayList<>();
    private int dispatched;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId names the tracker's XML configuration. */
    public Tracker newTracker(int configResId) {
        return new Tracker(this, configResId);
    }

    void enqueue(Map<String, String> hit) {
        synchronized (pending) {
            pending.add(hit);
        }
    }

    /**
     * Unlike Google Analytics, which sends queued hits to its servers, this only logs each pending
     * hit, counts it and drops it.
     */
    public void dispatchLocalHits() {
        synchronized (pending) {
            for (Map<String, String> hit : pending) {
                Log.d(TAG, "dispatch " + hit);
            }
            dispatched += pending.size();
            pending.clear();
        }
    }

    public int getDispatchedCount() {
        synchronized (pending) {
            return dispatched;
        }
    }
}
