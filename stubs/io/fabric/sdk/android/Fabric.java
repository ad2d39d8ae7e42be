package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Stand-in for Fabric (not to be had): keeps the kits it was started with; sends nothing. */
public final class Fabric {

    private static Fabric singleton;
    private final List<Object> kits;

    private Fabric(List<Object> kits) {
        this.kits = kits;
    }

    /**
     * Kits are only kept, never started, unlike Fabric's, so none of them runs.
     */
    public static synchronized Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new Fabric(Collections.unmodifiableList(Arrays.asList(kits.clone())));
            Log.d("Fabric", "initialized with " + singleton.kits.size() + " kit(s)");
        }
        return singleton;
    }

    public static synchronized boolean isInitialized() {
        return singleton != null;
    }

    public List<Object> getKits() {
        return kits;
    }
}
