package com.belmevik.library.activity.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.belmevik.library.R;
import com.belmevik.library.activity.QuizAlertActivity;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.notification.NotificationHandler;
import com.belmevik.library.notification.NotificationModel;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;

/**
 * Schedules the SDK's AlarmManager alarms: the quiz alert before a quiz starts, the delayed winner
 * notification and the coin notification after a quiz reward. All three are delivered to
 * AlarmReceiver, which must be declared in the manifest.
 */
public class QuizAlarmHelper {

    private static final String TAG = QuizAlarmHelper.class.getSimpleName();
    /**
     * The request code every caller cancels with before setAlarm; one quiz alert is pending at most.
     */
    private static final int QUIZ_ALARM_REQUEST_CODE = 2203;
    private static final int COIN_ALARM_REQUEST_CODE = 2207;
    /**
     * The alert opens this long before the start, the same lead GameLaunchService uses in the app.
     */
    private static final long ALERT_BEFORE_START = 20 * 1000;

    static final String ACTION_QUIZ_START = "com.belmevik.library.ACTION_QUIZ_START";
    static final String ACTION_WINNER_NOTIFICATION = "com.belmevik.library.ACTION_WINNER_NOTIFICATION";
    static final String ACTION_COIN_NOTIFICATION = "com.belmevik.library.ACTION_COIN_NOTIFICATION";
    static final String EXTRA_NOTIFICATION = "notification";

    private Context context;
    private Quiz quiz;

    public QuizAlarmHelper(Context context) {
        this.context = context;
    }

    public QuizAlarmHelper(Context context, Quiz quiz) {
        this.context = context;
        this.quiz = quiz;
    }

    public void cancelAlarm(int requestCode) {
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // An intent with the same action to the same receiver and the same request code finds
        // the scheduled alarm; NO_CREATE gives null when there is none, and then there is nothing
        // to cancel.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                getQuizAlertIntent(), withImmutable(PendingIntent.FLAG_NO_CREATE));
        if (am != null && pendingIntent != null) {
            am.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /**
     * Shortly before the quiz starts, AlarmReceiver posts the quiz-start notification and opens
     * QuizAlertActivity. Nothing is set for a quiz that is about to start or already started, or
     * whose type the user switched off in DialogNeverMissGame, unless the quiz forces its alarm.
     */
    public void setAlarm() {
        if (quiz == null || quiz.getStartTime() == null) {
            return;
        }
        long alertAt = quiz.getStartTime().getTime() - ALERT_BEFORE_START;
        if (alertAt <= System.currentTimeMillis()) {
            return;
        }
        if (!quiz.isForceAlarm() && !isReminderOn(quiz.getQuizType())) {
            Logger.d(TAG, "reminders off for " + quiz.getQuizType());
            return;
        }
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.setCategory("sdkBelmevikStartTwoMin");
        notificationModel.setHeading(context.getString(R.string.sdk_quiz_alarm_heading, quiz.getName()));
        notificationModel.setContent(context.getString(R.string.sdk_quiz_alarm_body));
        Intent intent = getQuizAlertIntent();
        intent.putExtra(EXTRA_NOTIFICATION, new Gson().toJson(notificationModel));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, QUIZ_ALARM_REQUEST_CODE,
                intent, withImmutable(PendingIntent.FLAG_UPDATE_CURRENT));
        schedule(alertAt, pendingIntent);
        Logger.d(TAG, "quiz alert set for " + alertAt);
    }

    /**
     * The coin notification replaces any still pending, so only the latest reward is announced.
     */
    public void setAlarmCoinDeduct(long triggerAtMillis, NotificationModel notificationModel) {
        schedule(triggerAtMillis, getReceiverIntent(ACTION_COIN_NOTIFICATION, COIN_ALARM_REQUEST_CODE, notificationModel));
    }

    /**
     * Each winner notification gets its own request code, taken from its time, so one does not
     * replace another.
     */
    public void setAlarmForWinnerNotification(long triggerAtMillis, NotificationModel notificationModel) {
        schedule(triggerAtMillis, getReceiverIntent(ACTION_WINNER_NOTIFICATION, (int) triggerAtMillis, notificationModel));
    }

    /**
     * MINI quizzes follow "MiniQuiz", MEGA quizzes "megaQuiz" and every other type "dailyGame".
     */
    private boolean isReminderOn(String quizType) {
        AppPreferenceManager preferences = AppPreferenceManager.get(context);
        if (QuizType.MINI.toString().equalsIgnoreCase(quizType)) {
            return preferences.getBoolean("MiniQuiz");
        } else if (QuizType.MEGA.toString().equalsIgnoreCase(quizType)) {
            return preferences.getBoolean("megaQuiz");
        }
        return preferences.getBoolean("dailyGame");
    }

    private Intent getQuizAlertIntent() {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION_QUIZ_START);
        return intent;
    }

    private PendingIntent getReceiverIntent(String action, int requestCode, NotificationModel notificationModel) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_NOTIFICATION, new Gson().toJson(notificationModel));
        return PendingIntent.getBroadcast(context, requestCode, intent, withImmutable(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private static int withImmutable(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * Exact where allowed. From Android 12 exact alarms need the user's permission, and without
     * it the alarm is set inexact rather than failing.
     */
    private void schedule(long triggerAtMillis, PendingIntent pendingIntent) {
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    /**
     * Posts the notification an alarm carries. A coin alarm set with an empty model gets the
     * coins-added texts and opens the earn-coins screen when tapped. The quiz alarm also opens
     * QuizAlertActivity.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationModel model = null;
            String json = intent.getStringExtra(EXTRA_NOTIFICATION);
            if (json != null) {
                model = new Gson().fromJson(json, NotificationModel.class);
            }
            if (model == null) {
                model = new NotificationModel();
            }
            if (ACTION_COIN_NOTIFICATION.equals(intent.getAction()) && model.getCategory() == null) {
                model.setCategory("sdkSingleCoinAdded");
                model.setHeading(context.getString(R.string.sdk_notification_header));
                model.setContent(context.getString(R.string.sdk_added_coin));
            }
            if (ACTION_QUIZ_START.equals(intent.getAction())) {
                Intent alert = new Intent(context, QuizAlertActivity.class);
                alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alert);
            }
            // An image notification downloads its picture and blocks while doing so, so it is
            // built off the main thread.
            final NotificationModel notificationModel = model;
            final PendingResult pendingResult = goAsync();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        NotificationHandler.onHandleNotification(notificationModel);
                    } finally {
                        pendingResult.finish();
                    }
                }
            }).start();
        }
    }
}
