/*
 * Fetches the live player count for a quiz from the server and, when it is positive, stores it in
 * shared preferences and announces the change. startService passes the quiz id in a nested Bundle.
 * onHandleIntent sends an asynchronous request through an adapter built with timeout argument 10.
 * The success callback writes the count under "com.belmevik.library.users_playing" and then sends
 * "ACTION_USER_COUNT_CHANGE". Failures are only logged or ignored.
 */
package com.belmevik.library.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.quizRoom.quizHelper.LiveQuizController;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;

import retrofit2.Response;

public class LiveUserCountService extends IntentService {

    public static final String BUNDLE = "bundle";
    public static final String QUIZ_ID = "quiz_id";
    /**
     * The log tag is LiveQuizController's simple name, so these entries appear under that class's
     * tag rather than this service's.
     */
    private String TAG = LiveQuizController.class.getSimpleName();

    public LiveUserCountService() {
        super("LiveUserCountService");
    }

    public static void startService(long quizId) {
        Intent intent = new Intent(Belmevik.getInstance().application, LiveUserCountService.class);
        Bundle bundle = new Bundle();
        bundle.putLong(QUIZ_ID, quizId);
        intent.putExtra(BUNDLE, bundle);
        Belmevik.getInstance().application.startService(intent);
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        final Bundle bundleExtra = intent.getBundleExtra(BUNDLE);
        final long quizId = bundleExtra.getLong(QUIZ_ID);
        QuizApiService quizApiService = ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL, 10).create(QuizApiService.class);
        quizApiService.getLiveUserCount(quizId).enqueue(new Callback<Long>() {
            @Override
            public void success(Response<Long> response) {

                if (response.body() != null) {
                    Logger.e(TAG, "response body ");
                    // A count of zero or below is ignored. The previously stored value stays in
                    // place and no broadcast is sent.
                    if (response.body() > 0) {
                        Logger.e(TAG, "user count " + String.valueOf(response.body()));
                        SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).setLongValue("com.belmevik.library.users_playing", response.body());
                        broadcastUserChange();
                    }
                }
            }

            @Override
            public void failure(String message, int statusCode) {
                Logger.e(TAG, "response body failurea ");
            }

            @Override
            public void onNetworkFail(String message) {

            }
        });
    }

    /**
     * The broadcast carries only an action with no extras, so receivers must read the count back
     * from shared preferences.
     */
    private void broadcastUserChange() {
        Intent intent = new Intent("ACTION_USER_COUNT_CHANGE");
        sendBroadcast(intent);
    }
}
