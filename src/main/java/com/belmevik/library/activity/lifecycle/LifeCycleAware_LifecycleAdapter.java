/*
 * Forwards lifecycle events to a LifeCycleAware instance: ON_START runs its onStart and ON_STOP
 * runs its onStop. Dispatches flagged onAny, and every other event, do nothing.
 */
package com.belmevik.library.activity.lifecycle;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class LifeCycleAware_LifecycleAdapter implements GeneratedAdapter {

    final LifeCycleAware mReceiver;

    LifeCycleAware_LifecycleAdapter(LifeCycleAware receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, the method runs only if approveCall accepts its name with call type
            // 1; with no logger it always runs.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }
    }
}
