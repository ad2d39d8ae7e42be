package com.crashlytics.android;

/** Stand-in for the Crashlytics kit (not to be had): a holder passed to Fabric.with; reports nothing. */
public class Crashlytics {

    public Crashlytics() {
    }
}
