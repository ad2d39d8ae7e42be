package com.belmevik.library.service;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.SplashActivity;
import com.belmevik.library.reciever.OeroInstallReciever;
import com.belmevik.library.utils.Logger;

/**
 * Foreground service that listens for package install broadcasts while a ten-minute timer runs.
 */
public class StartForgroundInstallationsService extends Service {

    OeroInstallReciever installApplicationReceiver;

    int startMode = START_STICKY;
    private CountDownTimer countDownTimer;
    private String TAG =  StartForgroundInstallationsService.class.getSimpleName();

    /**
     * onSetNotification builds a NotificationChannel, which exists only from Android O, so this
     * path needs API 26 or later.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        super.onCreate();
        // Goes foreground before anything else. A service started with startForegroundService must
        // call startForeground soon after starting, or the system stops the app.
        onSetNotification();
        registerReciverGet();
        startCountDownTimer();
    }

    private void registerReciverGet(){
        installApplicationReceiver = new OeroInstallReciever();
        IntentFilter intent = new IntentFilter(Intent.ACTION_INSTALL_PACKAGE);
        intent.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intent.addAction(Intent.ACTION_PACKAGE_ADDED);
        intent.addAction(Intent.ACTION_PACKAGE_INSTALL);
        // Package broadcasts carry a "package:" data URI, and a filter without a data scheme does
        // not match intents that carry data.
        intent.addDataScheme("package");
        registerReceiver(installApplicationReceiver, intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after it is killed. That reruns
        // onCreate, which registers the receiver and starts the timer again.
        return startMode;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // service.
        unregisterReceiver(installApplicationReceiver);
        countDownTimer.cancel();
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void onSetNotification() {
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                0);
        NotificationManager notificationManager =
                (NotificationManager) Belmevik.getInstance().application.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("SDKBelmevikInstall", "SDKBelmevikInstall", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);

        NotificationCompat.Builder notification =
                new NotificationCompat.Builder(StartForgroundInstallationsService.this, "SDKBelmevikInstall")
                        .setContentText(StartForgroundInstallationsService.this.getText(R.string.sdk_coin_earning))
                        .setSmallIcon(R.drawable.sdk_icon)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(false)
                        .setPriority(NotificationCompat.PRIORITY_LOW);
        startForeground(getUniqueNotificationID(), notification.build());


    }

    /**
     * Takes the last five digits of the current time in millis, giving 1 to 99999 (0 becomes 1,
     * since a foreground notification id must not be 0). For example,
     * 1234567890123 gives "90123", which becomes 90123.
     */
    private static int getUniqueNotificationID() {
        String rndNUm = String.valueOf(System.currentTimeMillis());
        rndNUm = rndNUm.substring(rndNUm.length() - 5);
        return Math.max(1, Integer.valueOf(rndNUm));
    }

    private void startCountDownTimer() {
        // 600000 ms is ten minutes, ticking once per second.
        countDownTimer = new CountDownTimer(600000, 1000) {
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                Logger.e(TAG,"installation time "+seconds);

            }

            public void onFinish() {
                // Removes the notification and leaves the foreground state. The service and its
                // receiver remain until the service is destroyed.
                StartForgroundInstallationsService.this.stopForeground(true);
            }
        };
        countDownTimer.start();
    }
}
