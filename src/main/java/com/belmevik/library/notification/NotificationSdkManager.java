/*
 * Schedules sign-up and referral reminder alarms and posts the reminders when they fire.
 * setRegistrationAlarm maps request code 2204, 2205 or 2206 to a tag on a broadcast for
 * NotificationRegisterationReciever. That receiver calls onNotificationCreate, which wraps the
 * Bundle in an activity intent, and sendNotification shows it in the general layout on the
 * "SDKBelmevik" channel. cancelRegistrationAlarm finds a scheduled alarm by the same request code.
 */
package com.belmevik.library.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.belmevik.library.R;
import com.belmevik.library.utils.Logger;

import java.util.Date;

public class NotificationSdkManager {

    private Context context;
    private String TAG = NotificationSdkManager.class.getSimpleName();


    public NotificationSdkManager(Context context) {
        this.context = context;
    }


    /**
     * To create the notification
     *
     * @param tag
     * @param cls
     * @param bundle
     */
    public void onNotificationCreate(String tag, Class<?> cls, Bundle bundle) {

        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole Bundle travels as one nested extra, so the opened activity reads header,
        // message and any tag from the "tagReferal" Bundle.
        intent.putExtra("tagReferal", bundle);
        // Every reminder uses request code 0. Intents that differ only in extras therefore share
        // one PendingIntent, and FLAG_UPDATE_CURRENT gives the latest bundle to taps on any
        // earlier reminder for the same class.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A tag other than the three known ones builds the PendingIntent but posts nothing.
        if (tag.equals("signup_5")) {
            sendNotification(contentIntent, bundle);
        } else if (tag.equals("signup_30")) {
            sendNotification(contentIntent, bundle);
        } else if (tag.equals("referal_signUp")) {
            sendNotification(contentIntent, bundle);
        }
    }


    private void sendNotification(PendingIntent contentIntent, Bundle bundle) {

        String header = bundle.getString("header");
        String message = bundle.getString("message");


        // The cast keeps only the low 32 bits of the millisecond time, so the ID can be negative.
        // For example, 2^32 + 5 ms gives 5.
        int notifyId = (int) System.currentTimeMillis();

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_general);
        // The channel ID is only attached here; the channel itself is created further down, before
        // notify is called.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "SDKBelmevik")
                .setSmallIcon(R.drawable.sdk_icon)
                .setTicker(header)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setContent(contentView);

        // The icon and texts are set on the RemoteViews after setContent; this works because the
        // builder keeps the same views object and reads it at build().
        contentView.setImageViewResource(R.id.iv_noti, R.drawable.sdk_icon);
        contentView.setTextViewText(R.id.notificationText, header);
        Logger.e(TAG, "header" + header);
        contentView.setTextViewText(R.id.notificationMessage, message);
        Logger.e(TAG, "message" + message);


        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification shows only in a channel: the push notifications' one,
        // made as NotificationHandler makes it, since a reminder may come before any push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("SDKBelmevik", "SDKBelmevik", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.appnotifications),
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            mNotifyMgr.createNotificationChannel(channel);
        }
        // Builds the notification and issues it.
        Notification notification = builder.build();
        mNotifyMgr.notify(notifyId, notification);
    }


    /**
     * Set the registartion alaram
     *
     * @param mDate
     * @param REQUEST_CODE
     */
    public void setRegistrationAlarm(Date mDate, int REQUEST_CODE) {
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent receiverIntent = new Intent(context, NotificationRegisterationReciever.class);

        // Any other request code leaves the intent without a tag, and the receiver then ignores
        // the broadcast.
        if (REQUEST_CODE == 2204) {
            receiverIntent.putExtra("tag", "signup_5");
        } else if (REQUEST_CODE == 2205) {
            receiverIntent.putExtra("tag", "signup_30");
        } else if (REQUEST_CODE == 2206) {
            receiverIntent.putExtra("tag", "referal_signUp");
        }

        // AlarmManager keeps one alarm per matching PendingIntent. Rescheduling with the same
        // request code replaces the earlier alarm for that reminder instead of adding a second
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // AlarmClockInfo takes the trigger time in wall-clock milliseconds, matching the
            // RTC_WAKEUP times used below.
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(mDate.getTime(), pendingIntent);
            if (am != null) {
                am.setAlarmClock(info, pendingIntent);
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mDate.getTime(), pendingIntent);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (am != null) {
                // KitKat made set() inexact, so setExact is needed there to fire on time.
                am.setExact(AlarmManager.RTC_WAKEUP, mDate.getTime(), pendingIntent);
            }

        } else {
            if (am != null) {
                // Before KitKat, set() already fires at the exact time.
                am.set(AlarmManager.RTC_WAKEUP, mDate.getTime(), pendingIntent);
            }

        }

    }


    /**
     * To cancel the registartion alaram
     *
     * @param REQUEST_CODE
     */
    public void cancelRegistrationAlarm(int REQUEST_CODE) {

        try {

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, NotificationRegisterationReciever.class);
            // PendingIntent matching ignores extras. This tag-less intent therefore finds the
            // alarm set with the same request code and receiver, and flags 0 returns that existing
            // PendingIntent for cancel to match.
            PendingIntent sender = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, 0);
            if (am != null)
                am.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


}
