/*
 * Tracks which activities are currently between resume and pause, so the app can ask whether any
 * of its screens is in the foreground. Each activity is added to a shared list on resume and
 * removed on pause. Every read and write of that list goes through the same lock. The other
 * lifecycle callbacks do nothing.
 */
package com.belmevik.library.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppLifecycle implements Application.ActivityLifecycleCallbacks {

    List<Activity> activityList = new ArrayList<>();
    Object lock = new Object();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    private void addActivity(Activity activity) {
        synchronized (lock) {
            activityList.add(activity);
        }
    }

    private void removeActivity(Activity activity) {
        synchronized (lock) {
            // remove drops the first equal entry, and a pause with no matching resume leaves the
            // list unchanged.
            activityList.remove(activity);
        }
    }

    public boolean isAppRunning() {
        synchronized (lock) {
            // True while at least one activity has resumed and not yet paused.
            return activityList.size() != 0;
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        addActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        removeActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
