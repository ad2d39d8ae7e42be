package com.singular.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Singular attribution SDK (not to be had): init keeps the key, events are
 * recorded in memory and logged; events before init are dropped.
 */
public final class Singular {

    private static final String TAG = "Singular";
    private static String apiKey;
    private static final List<Map<String, String>> events = new ArrayList<>();

    private Singular() {
    }

    public static synchronized boolean init(Context context, String key, String secret) {
        if (context == null || key == null || secret == null) {
            Log.w(TAG, "init: missing context, key or secret");
            return false;
        }
        apiKey = key;
        Log.d(TAG, "initialized");
        return true;
    }

    /** args are attribute name and value pairs. */
    public static synchronized boolean event(String name, String... args) {
        if (apiKey == null) {
            Log.w(TAG, "event " + name + " dropped: not initialized");
            return false;
        }
        if (args.length % 2 != 0) {
            Log.w(TAG, "event " + name + " dropped: odd number of attribute arguments");
            return false;
        }
        Map<String, String> event = new LinkedHashMap<>();
        event.put("name", name);
        for (int i = 0; i < args.length; i += 2) {
            event.put(args[i], args[i + 1]);
        }
        events.add(event);
        Log.d(TAG, "event " + event);
        return true;
    }

    /** The events recorded so far: each maps "name" and the attributes to their values. */
    public static synchronized List<Map<String, String>> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
