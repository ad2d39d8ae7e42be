/*
 * Adds or deducts coins for the current user through the server and copies the returned balance
 * into shared preferences. startAddCoin and startDeductCoin build the same bundle holding a deduct
 * flag, an amount and a reason. onHandleIntent uses that flag to choose addCoin or deductCoin.
 * Each sends one request and makes a single retry with the same arguments only after a network
 * failure; server errors are logged but not retried. An add whose reason contains "REWARD_QUIZ-"
 * also schedules a coin-deduct alarm two minutes after it succeeds.
 */
package com.belmevik.library.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.alarm.QuizAlarmHelper;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.notification.NotificationModel;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;

import retrofit2.Response;

public class QuizAddDeductCoinService extends IntentService {

    public static final String ARG_COIN = "ARG_Coin";
    public static final String ARG_BUNDLE = "BUNDLE";
    public static final String ARG_DEDUCT = "ARG_ADD_DEDUCT";
    public static final String ARG_REASON = "ARG_REASON";
    /**
     * This game type is sent with every deduct request. Add requests do not include it.
     */
    public static final int GAME_TYPE = 1;


    public QuizAddDeductCoinService() {
        super("QuizAddDeductCoinService");
    }

    public static void startAddCoin(long coin, String reason) {
        Intent intent = new Intent(Belmevik.getInstance().application, QuizAddDeductCoinService.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_DEDUCT, false);
        bundle.putString(ARG_REASON, reason);
        bundle.putLong(ARG_COIN, coin);
        intent.putExtra(ARG_BUNDLE, bundle);
        Belmevik.getInstance().application.startService(intent);
    }

    public static void startDeductCoin(long coin, String reason) {
        Intent intent = new Intent(Belmevik.getInstance().application, QuizAddDeductCoinService.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_DEDUCT, true);
        bundle.putLong(ARG_COIN, coin);
        bundle.putString(ARG_REASON, reason);
        intent.putExtra(ARG_BUNDLE, bundle);
        Belmevik.getInstance().application.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Bundle bundle = intent.getBundleExtra(ARG_BUNDLE);
        // A missing bundle stops processing. If the bundle lacks the flag, getBoolean returns
        // false, so the request is treated as an add.
        if (bundle == null) {
            return;
        }
        boolean isDeduct = bundle.getBoolean(ARG_DEDUCT);
        if (isDeduct) {
            deductCoin(bundle);
        } else {
            addCoin(bundle);
        }
    }

    /**
     * Reads the amount and reason, then calls addCoins with the current user's id and the app name
     * from resources. The reason is kept final so both callbacks can reuse it.
     */
    private void addCoin(Bundle bundle) {
        final long coin = bundle.getLong(ARG_COIN);
        final String reason = bundle.getString(ARG_REASON);

        String appName = getString(R.string.sdk_app_name_service);
        QuizApiService quizApiService = ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL, 6).create(QuizApiService.class);
        quizApiService.addCoins(Belmevik.getInstance().getUser().getId(), coin, reason, appName).enqueue(new Callback<Long>() {
            @Override
            public void success(Response<Long> response) {
                Logger.d("COIN_UPDATE", "Updated");
                Long body = response.body();
                // The balance is stored under the key FinalSubmissionService reads as the current
                // coin count, but only when the body is present and not negative. A null or
                // negative reply leaves the stored coins unchanged, and the alarm check below
                // still runs.
                if (response.body() != null && response.body() >= 0) {
                    SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).setLongValue("com.belmevik.library.Coins", body);
                }
                if (reason != null && reason.length() > 0 && reason.contains("REWARD_QUIZ-")) {
                    QuizAlarmHelper alarmHelper = new QuizAlarmHelper(Belmevik.getInstance().application);
                    // 2 * 60 * 1000 is 120000 ms, two minutes from now. Reward reasons arrive from
                    // AllQuestionPlayedService as "REWARD_QUIZ-" followed by the quiz id.
                    alarmHelper.setAlarmCoinDeduct(System.currentTimeMillis() + 2 * 60 * 1000, new NotificationModel());
                }
            }

            @Override
            public void failure(String message, int statusCode) {
                Logger.d("COIN_UPDATE", "Failed" + message);

            }

            @Override
            public void onNetworkFail(String message) {
                Logger.d("COIN_UPDATE", "Failed" + message);
                addCoinRetry(coin, reason);
            }
        });

    }

    /**
     * Repeats addCoin's success handling, including the alarm, but ignores both kinds of failure.
     * A second network failure therefore ends the attempt with nothing logged.
     */
    private void addCoinRetry(long coin, String reason) {

        String appName = getString(R.string.sdk_app_name_service);
        QuizApiService quizApiService = ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL, 6).create(QuizApiService.class);
        quizApiService.addCoins(Belmevik.getInstance().getUser().getId(), coin, reason, appName).enqueue(new Callback<Long>() {
            @Override
            public void success(Response<Long> response) {
                Long body = response.body();
                if (response.body() != null && response.body() >= 0) {
                    SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).setLongValue("com.belmevik.library.Coins", body);
                }
                if (reason != null && reason.length() > 0 && reason.contains("REWARD_QUIZ-")) {
                    QuizAlarmHelper alarmHelper = new QuizAlarmHelper(Belmevik.getInstance().application);
                    alarmHelper.setAlarmCoinDeduct(System.currentTimeMillis() + 2 * 60 * 1000, new NotificationModel());
                }

            }

            @Override
            public void failure(String message, int statusCode) {
            }

            @Override
            public void onNetworkFail(String message) {
            }
        });
    }

    /**
     * Same flow as addCoin, but calls deductCoin with GAME_TYPE and never schedules an alarm. Only
     * a network failure leads to the single retry.
     */
    private void deductCoin(Bundle bundle) {

        final long coin = bundle.getLong(ARG_COIN);
        final String reason = bundle.getString(ARG_REASON);

        String appName = getString(R.string.sdk_app_name_service);
        QuizApiService quizApiService = ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL, 6).create(QuizApiService.class);
        quizApiService.deductCoin(Belmevik.getInstance().getUser().getId(), coin, reason, GAME_TYPE, appName).enqueue(new Callback<Long>() {
            @Override
            public void success(Response<Long> response) {
                Logger.d("COIN_UPDATE", "Updated+DEDUCT" + String.valueOf(response.body()));

                Long body = response.body();
                if (response.body() != null && response.body() >= 0) {
                    SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).setLongValue("com.belmevik.library.Coins", body);
                }
            }

            @Override
            public void failure(String message, int statusCode) {
                Logger.d("COIN_UPDATE", "Failed+DEDUCT" + message);

            }

            @Override
            public void onNetworkFail(String message) {
                Logger.d("COIN_UPDATE", "Failed+DEDUCT" + message);
                deductCoinRetry(coin, reason);
            }
        });

    }


    /**
     * The one retry after a network failure in deductCoin. Its failures are logged only, so no
     * third request is made.
     */
    private void deductCoinRetry(long coin, String reason) {

        String appName = getString(R.string.sdk_app_name_service);
        QuizApiService quizApiService = ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL, 6).create(QuizApiService.class);
        quizApiService.deductCoin(Belmevik.getInstance().getUser().getId(), coin, reason, GAME_TYPE, appName).enqueue(new Callback<Long>() {
            @Override
            public void success(Response<Long> response) {
                Logger.d("COIN_UPDATE", "Updated+DEDUCT");

                Long body = response.body();
                if (response.body() != null && response.body() >= 0) {
                    SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).setLongValue("com.belmevik.library.Coins", body);
                }
            }

            @Override
            public void failure(String message, int statusCode) {
                Logger.d("COIN_UPDATE", "Failed+DEDUCT" + message);

            }

            @Override
            public void onNetworkFail(String message) {
                Logger.d("COIN_UPDATE", "Failed+DEDUCT" + message);
            }
        });

    }
}
