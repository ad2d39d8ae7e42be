/*
 * Fetches the current user's coin balance from the server and caches it in shared preferences,
 * along with the time of the last successful sync. onHandleIntent runs on the IntentService worker
 * thread and blocks until the single response has been handled. Network errors and exceptions
 * inside the handler are swallowed, so a failed refresh leaves both stored values unchanged.
 */
package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Intent;

import com.belmevik.library.Belmevik;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.SharedPrefController;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class CoinRefreshService extends IntentService {

    /**
     * Preference key holding System.currentTimeMillis() from the last 200 response; it is written
     * even when the parsed balance is rejected.
     */
    public static final String LAST_SYNC_TIME = "coin_data_last_sync";
    public static final String ACTION_COIN_REFRESHED ="Coin_data_updated";


    /**
     * IntentService uses this name for its worker thread.
     */
    public CoinRefreshService() {
        super("CoinRefreshService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

           String userId = AndroidUtils.getUserId(this);
           // onHandleIntent waits here until the response has been handled on its worker
           // thread.
           ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class).getCoins(userId)
                    .subscribeOn(Schedulers.io()).blockingSubscribe(new Observer<Response<ResponseBody>>() {
                           @Override
                           public void onSubscribe(Disposable d) {

                           }
                           @Override
                           public void onNext(Response<ResponseBody> objectResponse) {
                             try {
                                   // Any other status, such as 204 or 401, skips both writes, so
                                   // the sync time advances only on a 200.
                                   if (objectResponse.code() == 200) {
                                        ResponseBody bodyCopy = objectResponse.body();
                                        long coins = 0;
                                      try {
                                            // The body is read as a float and the cast truncates
                                            // toward zero: "12.9" gives 12, "-0.5" gives 0
                                            // (stored) and "-3.5" gives -3 (not stored). A body
                                            // that fails to parse leaves coins at 0, which passes
                                            // the check below and is stored.
                                            float aFloat = Float.parseFloat(bodyCopy.string());
                                            coins = (long)aFloat;
                                        } catch (Exception e) {

                                        }
                                     if (coins >= 0) {
                                          SharedPrefController.getSharedPreferencesController(CoinRefreshService.this).setLongValue("com.belmevik.library.Coins",coins);
                                     }
                                     SharedPrefController.getSharedPreferencesController(CoinRefreshService.this).setLongValue(LAST_SYNC_TIME,System.currentTimeMillis());
                                    }
                                 } catch (Exception e) {

                               }
                           }
                           @Override
                           public void onError(Throwable e) {

                           }
                           @Override
                           public void onComplete() {

                           }
                       });
}

}
