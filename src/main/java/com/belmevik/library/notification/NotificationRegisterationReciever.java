/*
 * Receives the alarms that NotificationSdkManager.setRegistrationAlarm schedules and turns each
 * one into a local reminder. onReceive replaces the delivered context with Belmevik's resource
 * context and dispatches on the "tag" extra to one of three senders. Each sender fills a Bundle
 * with "header" and "message" from cached master data (and, for referrals, the cached user). It
 * then hands the Bundle to NotificationSdkManager.onNotificationCreate with the same tag. A
 * missing or unknown tag posts nothing.
 */
package com.belmevik.library.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.model.User;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;

public class NotificationRegisterationReciever extends BroadcastReceiver {
    private String TAG = NotificationRegisterationReciever.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Strings are resolved against Belmevik's getResContext() rather than the context the
        // broadcast delivered.
        context = Belmevik.getInstance().getResContext();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            String tag = bundle.getString("tag");

            // The three checks are independent ifs, but a tag can equal only one of the strings,
            // so at most one reminder is sent per broadcast.
            if (tag != null && tag.equals("signup_5")) {
                sendSignUp5MinutesNotification(context);
            }
            if (tag != null && tag.equals("signup_30")) {
                sendSignUp30MinutesNotification(context);
            }
            if (tag != null && tag.equals("referal_signUp")) {
                sendReferalNotification(context);
            }
        }
    }

    private void sendSignUp5MinutesNotification(Context mContext) {

        Bundle bundle = new Bundle();

        MasterDataHolder holder = AndroidUtils.getMasterData(mContext);
        // Without cached master data the bundle gets no "header", and sendNotification later reads
        // null for it; the message is still set.
        if (holder != null) {
            bundle.putString("header", mContext.getString(R.string.sdk_notification_five_minutes_heading, holder.getQuiz().getLiveQuizAmount()));
        }

        bundle.putString("message", mContext.getString(R.string.sdk_notification_five_minutes_body));

        NotificationSdkManager manager = new NotificationSdkManager(mContext);
        // A tap opens whatever class Belmevik reports as its register class, not the dashboard.
        manager.onNotificationCreate("signup_5", Belmevik.getInstance().getRegisterClass(), bundle);

    }


    private void sendSignUp30MinutesNotification(Context mContext) {

        Bundle bundle = new Bundle();

        MasterDataHolder holder = AndroidUtils.getMasterData(mContext);
        if (holder != null) {
            bundle.putString("header", mContext.getString(R.string.sdk_notification_thirty_minutes_heading, holder.getQuiz().getLiveQuizAmount()));
        }

        bundle.putString("message", mContext.getString(R.string.sdk_notification_thirty_minutes_body));
        Class mClass = Belmevik.getInstance().getRegisterClass();
        NotificationSdkManager manager = new NotificationSdkManager(mContext);
        manager.onNotificationCreate("signup_30", mClass, bundle);

    }


    private void sendReferalNotification(Context mContext) {

        Bundle bundle = new Bundle();

        MasterDataHolder holder = AndroidUtils.getMasterData(mContext);
        User user = AndroidUtils.getUser(mContext);

        // The referral heading is formatted with the user's first name and the prediction max
        // amount, so it needs both a cached user and master data.
        if (holder != null && user != null) {
            bundle.putString("header", mContext.getString(R.string.sdk_notification_referal_heading,user.getFirstName(), holder.getPrediction().getMaxAmount()));
        }

        bundle.putString("message", mContext.getString(R.string.sdk_notification_referal_biody));
        // This tag ends up inside the "tagReferal" extra that onNotificationCreate adds, and the
        // referral reminder opens BelmevikDashboard.
        bundle.putString("tag","referal_signUp");


        NotificationSdkManager manager = new NotificationSdkManager(mContext);
        manager.onNotificationCreate("referal_signUp", BelmevikDashboard.class, bundle);

    }

}
