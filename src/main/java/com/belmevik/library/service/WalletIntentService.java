/*
 * Fetches the user's wallet from the server and caches it locally, at most once every 20 minutes
 * unless the caller forces a refresh. startService compares the stored "LAST_REFRESH_TIME" with
 * WALLET_LAST_REFRESH_INTERVAL before starting the service. onHandleIntent runs getWalletDetails,
 * which blocks on the request so the whole reply is handled inside the service's worker call. A
 * reply with a body stamps the refresh time, saves the wallet and stores a non-negative coin
 * balance. ACTION_WALLET_REFRESHED is broadcast for every reply that reaches onNext.
 */
package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.model.UserWallet;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class WalletIntentService extends IntentService {
    private String TAG = WalletIntentService.class.getSimpleName();

    /**
     * 20 × 60 × 1000 = 1,200,000 ms, which is 20 minutes.
     */
    private static long WALLET_LAST_REFRESH_INTERVAL = 20 * 60 * 1000;

    /**
     * Preference key holding the time of the last reply that had a body.
     */
    private static String WALLET_LAST_REFRESH_TIME = "LAST_REFRESH_TIME";

    private Context context;

    public static final String ACTION_WALLET_REFRESHED = "ACTION_WALLET_REFRESHED";

    public WalletIntentService() {
        super("WalletIntentService");
    }

    /**
     * forced=true always starts the service. Otherwise it starts only if strictly more than
     * 1,200,000 ms have passed since the stored stamp; for example, a stamp 19 minutes old starts
     * nothing.
     */
    public static void startService(boolean forced) {
        if (forced) {
            Intent intent = new Intent(Belmevik.getInstance().application, WalletIntentService.class);
            Belmevik.getInstance().application.startService(intent);
        } else {
            long walletRefreshTime = SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).getLongValue(WALLET_LAST_REFRESH_TIME);
            if (((System.currentTimeMillis() - walletRefreshTime) > WALLET_LAST_REFRESH_INTERVAL)) {
                Intent intent = new Intent(Belmevik.getInstance().application, WalletIntentService.class);
                Belmevik.getInstance().application.startService(intent);
            }
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        context = this;
        getWalletDetails();
    }

    private void getWalletDetails() {
        String userId = AndroidUtils.getUserId(context);
        ApiClient.ApiInterface apiInterface = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        // onHandleIntent waits here until the response has been handled on its worker
        // thread.
        apiInterface.getWallet(userId).subscribeOn(Schedulers.io())
                .blockingSubscribe(new Observer<Response<UserWallet>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<UserWallet> userWalletResponse) {
                        // A reply without a body leaves the stamp unchanged, so the next unforced
                        // startService tries again.
                        if (userWalletResponse.body() != null) {
                            SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).setLongValue(WALLET_LAST_REFRESH_TIME, System.currentTimeMillis());
                            UserWallet wallet = userWalletResponse.body();
                            AndroidUtils.saveUserWallet(wallet, context);
                            Logger.e(TAG, "on next " + String.valueOf(userWalletResponse.body()));
                            // A negative balance is not copied into "com.belmevik.library.Coins", so
                            // the previous stored value stays.
                            if (wallet.getCoinBalance() >= 0) {
                                // The balance is turned into a long through its string form before
                                // being stored.
                                SharedPrefController.getSharedPreferencesController(context).setLongValue("com.belmevik.library.Coins", Long.parseLong("" + wallet.getCoinBalance()));
                            }
                        }
                        // Sent even when the body was null, so receivers cannot assume the cache
                        // changed.
                        broadcast(Belmevik.getInstance().application);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error nothing is stored and no broadcast is sent.
                        Logger.e(TAG, "on err " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                        Logger.e(TAG, "oncomplete");

                    }
                });
    }

    /**
     * Uses the application context passed in rather than the service instance.
     */
    private static void broadcast(Context context) {
        Intent intent = new Intent(ACTION_WALLET_REFRESHED);
        context.sendBroadcast(intent);

    }
}
