/*
 * Turns a pushed NotificationModel into a posted notification. onHandleNotification is the entry
 * point. When the model has a non-empty image URL, it passes the model to imageNotification, which
 * downloads the bitmap and uses the expanded image layout; otherwise it sets intent extras from
 * the category and uses the general text layout. Both paths create or reuse the "SDKBelmevik"
 * channel with the bundled appnotifications sound. Both take the notification ID from
 * getUniqueNotificationID and also use it as the PendingIntent request code.
 */
package com.belmevik.library.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.utils.GetBitmapFromUrl;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;

/**
 * Posts push notifications built from a NotificationModel. Every tap opens BelmevikDashboard, which
 * routes on the "tag" extra.
 */
public class NotificationHandler {

    /**
     * The context argument is ignored; the static methods always use Belmevik's application context.
     */
    public NotificationHandler(Context context) {
    }

    /**
     * Any exception raised here or in imageNotification is caught, logged, and the notification
     * dropped. That includes the NullPointerException from a null category reaching tag.equals.
     */
    public static void onHandleNotification(NotificationModel data) {
        try {

            Context mContext = Belmevik.getInstance().application;
            NotificationManager manager = (NotificationManager) Belmevik.getInstance().application.getSystemService(Context.NOTIFICATION_SERVICE);

            // The returned controller is not kept, and nothing below reads preferences.
            SharedPrefController.getSharedPreferencesController(mContext);

            // The same ID is used as the request code so each notification gets its own
            // PendingIntent. With FLAG_UPDATE_CURRENT, a shared code would overwrite the extras of
            // an earlier notification's tap intent.
            int notificationID = getUniqueNotificationID();
            Intent notificationIntent;

            String tag = data.getCategory();
            String url = data.getImageUrl();

            // A null or empty URL falls through to the text layout. A non-empty one hands off to
            // imageNotification, and the return makes sure only one notification is posted.
            if (url != null) {

                if (url.length() > 0) {
                    imageNotification(mContext, data, tag);
                    return;
                }

            }

            // Each listed category is passed on as the "tag" extra. An unlisted category reaches
            // the final else, which adds no tag, so the dashboard gets no routing value.
            if (tag.equals("sdkBelmevikFriendJoin")) {

                notificationIntent = new Intent(mContext, BelmevikDashboard.class);
                notificationIntent.putExtra("tag", tag);

            } else if (tag.equals("sdkBelmevikFriendPlayFirstGame")) {

                notificationIntent = new Intent(mContext, BelmevikDashboard.class);
                notificationIntent.putExtra("tag", tag);

            } else if (tag.equals("sdkSingleCoinAdded")) {

                notificationIntent = new Intent(mContext, BelmevikDashboard.class);
                notificationIntent.putExtra("tag", tag);

            } else if (tag.equals("sdkBelmevikFristSecondGame")) {

                notificationIntent = new Intent(mContext, BelmevikDashboard.class);
                notificationIntent.putExtra("tag", tag);


            } else if (tag.equals("sdkBelmevikUserGetRefMoney")) {

                notificationIntent = new Intent(mContext, BelmevikDashboard.class);
                notificationIntent.putExtra("tag", tag);

            } else if (tag.equals("sdkBelmevikGameWinner")) {

                notificationIntent = new Intent(mContext, BelmevikDashboard.class);
                notificationIntent.putExtra("tag", tag);


            } else if (tag.equals("sdkBelmevikCoinsWinner")) {

                notificationIntent = new Intent(mContext, BelmevikDashboard.class);
                notificationIntent.putExtra("tag", tag);

            } else if (tag.equals("sdkBelmevikPaytmTransferSuccess")) {

                // Only a successful transfer also carries the wallet value, under the
                // "rechargeTAG" key.
                notificationIntent = new Intent(mContext, BelmevikDashboard.class);
                notificationIntent.putExtra("tag", tag);
                notificationIntent.putExtra("rechargeTAG", data.getWallet());

            } else if (tag.equals("sdkBelmevikPaytmTransferFail")) {

                notificationIntent = new Intent(mContext, BelmevikDashboard.class);
                notificationIntent.putExtra("tag", tag);

            } else {

                notificationIntent = new Intent(mContext, BelmevikDashboard.class);

            }

            Uri notificationUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +

                    "://" + mContext.getPackageName() + "/" + R.raw.appnotifications);

            // CLEAR_TASK has effect only together with NEW_TASK. It empties any existing task of
            // the app, so a tap lands on a fresh dashboard rather than on top of whatever was
            // open.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, notificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_general);

            // Heading and message are written only when there is content. Without content, the
            // layout's own text is left as it is.
            if (data.getContent() != null) {

                contentView.setTextViewText(R.id.notificationText, data.getHeading());
                contentView.setTextViewText(R.id.notificationMessage, data.getContent());

            }

            // Channels exist only from Android O. Re-creating a channel with an existing ID is
            // allowed, but the system keeps the sound and importance from the first creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = new NotificationChannel("SDKBelmevik", "SDKBelmevik", NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.setSound(notificationUri, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build());


                manager.createNotificationChannel(notificationChannel);
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, "SDKBelmevik");

                mBuilder.setContent(contentView)
                        .setSmallIcon(R.drawable.sdk_icon)

                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.sdk_icon)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

                mBuilder.setSound(notificationUri);
                Notification notification = mBuilder.build();

                notificationManager.notify(notificationID, notification);
            } else {
                // Below O there are no channels, so the sound and priority set on this builder are
                // the ones that apply.
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
                mBuilder.setContent(contentView)
                        .setSmallIcon(R.drawable.sdk_icon)

                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
                mBuilder.setSound(notificationUri);
                Notification notification = mBuilder.build();

                notificationManager.notify(notificationID, notification);
            }

        } catch (Exception e) {
            // getMessage() may be null, so the log line can be empty; the stack trace below still
            // prints.
            Logger.d("NOTIFICATION", e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * The context argument builds the intent, PendingIntent, sound URI and layout, while the
     * channel's NotificationManager comes from the application context. onHandleNotification
     * passes the application context, so both are the same there. Unlike onHandleNotification,
     * this method catches only failures of the image download.
     */
    public static void imageNotification(Context context, NotificationModel data, String tag) {
        Context mContext = Belmevik.getInstance().application;
        Intent i = null;
        Bitmap bitmap = null;
        Uri notificationUri = null;

        String header = data.getHeading();
        String message = data.getContent();

        String url = data.getImageUrl();
        if (url != null) {
            try {
                // get() blocks the caller until the download task finishes. Any failure or
                // interruption leaves bitmap null, and the notification is still posted without
                // the image.
                bitmap = new GetBitmapFromUrl(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url).get();
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        }

        int notificationId = getUniqueNotificationID();
        // Most categories are passed on unchanged as "tag". Two wallet categories are renamed to
        // the winner tags that the text path uses; for example, "sdkCoinWallet" becomes
        // "sdkBelmevikCoinsWinner". The three match categories also carry "matchId". Unlike the
        // text path, an unknown category still gets its own value as "tag".
        if (tag.equals("sdkBelmevikDashboard")) {
            i = new Intent(context, BelmevikDashboard.class);
            i.putExtra("tag", tag);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else if (tag.equals("sdkGameWallet")) {
            i = new Intent(context, BelmevikDashboard.class);
            i.putExtra("tag", "sdkBelmevikGameWinner");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else if (tag.equals("sdkReferalWallet")) {
            i = new Intent(context, BelmevikDashboard.class);
            i.putExtra("tag", tag);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else if (tag.equals("sdkCoinWallet")) {

            i = new Intent(context, BelmevikDashboard.class);
            i.putExtra("tag", "sdkBelmevikCoinsWinner");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else if (tag.equals("sdkInviteFiftyThounsand")) {

            i = new Intent(context, BelmevikDashboard.class);
            i.putExtra("tag", "sdkInviteFiftyThounsand");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else if (tag.equals("sdkCardPaytm")) {

            i = new Intent(context, BelmevikDashboard.class);
            i.putExtra("tag", "sdkCardPaytm");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else if (tag.equals("sdkEarnCoins")) {

            i = new Intent(context, BelmevikDashboard.class);
            i.putExtra("tag", tag);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else if (tag.equals("sdkCricketPrediction")) {

            i = new Intent(context, BelmevikDashboard.class);
            i.putExtra("tag", tag);
            i.putExtra("matchId", data.getMatchId());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else if (tag.equals("sdkPredictMatch")) {

            i = new Intent(context, BelmevikDashboard.class);
            i.putExtra("tag", tag);
            i.putExtra("matchId", data.getMatchId());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else if (tag.equals("sdkWatchVideo")) {

            i = new Intent(context, BelmevikDashboard.class);
            i.putExtra("tag", tag);
            i.putExtra("matchId", data.getMatchId());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else if (tag.equals("sdkPLayStoreLanding")) {

            i = new Intent(context, BelmevikDashboard.class);
            i.putExtra("tag", tag);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else {

            i = new Intent(context, BelmevikDashboard.class);
            i.putExtra("tag", tag);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        }

        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE

                + "://" + context.getPackageName() + "/" + R.raw.appnotifications);
        // Uses the image layout, which has the iv_notifi view, instead of notification_general.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_sdk_image_notification);

        // The bitmap is set together with the texts, so an image-bearing model with null content
        // shows the layout without its picture or text.
        if (data.getContent() != null) {

            contentView.setTextViewText(R.id.notificationText, header);
            contentView.setTextViewText(R.id.notificationMessage, message);
            contentView.setImageViewBitmap(R.id.iv_notifi, bitmap);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("SDKBelmevik", "SDKBelmevik", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(notificationUri, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build());
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationManagerCompat notificationManagers = NotificationManagerCompat.from(context);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "SDKBelmevik");

            // The custom view is used only as the expanded view. The collapsed view falls back to
            // the content title and text. DecoratedCustomViewStyle wraps the custom view in the
            // system header and actions.
            mBuilder.setCustomBigContentView(contentView)
                    .setSmallIcon(R.drawable.sdk_icon)
                    .setContentIntent(contentIntent)
                    .setContentTitle(header).setContentText(message)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.sdk_icon)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            mBuilder.setSound(notificationUri);
            Notification notif = mBuilder.build();

            notificationManagers.notify(notificationId, notif);
        } else {
            NotificationManagerCompat notificationManagers = NotificationManagerCompat.from(context);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            mBuilder.setCustomBigContentView(contentView)
                    .setSmallIcon(R.drawable.sdk_icon)
                    .setContentIntent(contentIntent)
                    .setContentTitle(header).setContentText(message)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            mBuilder.setSound(notificationUri);

            Notification notif = mBuilder.build();
            notificationManagers.notify(notificationId, notif);
        }
    }

    // Last five digits of the current time in milliseconds
    private static int getUniqueNotificationID() {
        String millis = String.valueOf(System.currentTimeMillis());
        // For example, 1234567890123 ms gives "90123", so IDs lie in 0–99999. IDs from the same
        // millisecond, or exactly 100 seconds apart, are equal, and the later notification
        // replaces the earlier one.
        return Integer.valueOf(millis.substring(millis.length() - 5));
    }


}
