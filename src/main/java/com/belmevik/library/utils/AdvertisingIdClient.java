/*
 * Fetches the advertising id by binding to Google Play services' advertising-id service and making
 * one raw binder transaction on it. getAdvertisingIdInfo checks the thread and that Play services
 * is installed, then binds. It blocks until Connection hands over the binder from its main-thread
 * callback, or until ten seconds pass. The reply's string becomes an AdInfo, and once the bind has
 * succeeded the service is unbound whatever happens afterwards.
 */
package com.belmevik.library.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the device's advertising id from Google Play services: it binds to Play services'
 * advertising-id service and asks it for the id over the binder. Callers must run it off the main
 * thread and expect an exception where Play services is missing or does not answer.
 */
public class AdvertisingIdClient {

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final String ACTION_START = "com.google.android.gms.ads.identifier.service.START";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * The service's get-id call is the first transaction code, and DESCRIPTOR is written as the
     * interface token the service checks before it answers.
     */
    private static final int TRANSACTION_GET_ID = IBinder.FIRST_CALL_TRANSACTION;
    private static final long CONNECT_TIMEOUT_SECONDS = 10;

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // ServiceConnection callbacks arrive on the main thread, so waiting for the binder there
        // would block the very thread that must deliver it; the call could end only with the
        // timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("Google Play services not available", e);
        }
        Intent intent = new Intent(ACTION_START);
        intent.setPackage(PLAY_SERVICES_PACKAGE);
        Connection connection = new Connection();
        // bindService returns false when nothing in that package answers the action, and in that
        // case no binder will ever arrive.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services' advertising id service not found");
        }
        try {
            IBinder binder = connection.binder();
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                binder.transact(TRANSACTION_GET_ID, data, reply, 0);
                // Rethrows any exception the service wrote into the reply before the id string is
                // read from it.
                reply.readException();
                return new AdInfo(reply.readString());
            } finally {
                // The parcels come from a shared pool and are handed back whether the transaction
                // succeeds or throws.
                reply.recycle();
                data.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }

    /**
     * Hands the service's binder, delivered on the main thread, to the waiting caller.
     */
    private static final class Connection implements ServiceConnection {
        /**
         * Capacity one: a second binder offered before the first is taken is dropped, since offer
         * does not wait for room.
         */
        private final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                binders.offer(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        IBinder binder() throws IOException, InterruptedException {
            // Returns null after ten seconds with nothing queued, which is turned into an
            // IOException for the caller.
            IBinder binder = binders.poll(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play services did not connect");
            }
            return binder;
        }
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
