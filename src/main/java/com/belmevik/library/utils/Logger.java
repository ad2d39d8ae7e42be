package com.belmevik.library.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used across the SDK. A null message is logged as "null"
 * rather than making Log throw.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
