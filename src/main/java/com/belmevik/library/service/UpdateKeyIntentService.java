package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Intent;

import com.belmevik.library.Belmevik;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.model.UserKey;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.SharedPrefController;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Sends the stored FCM token to the server and records "fcm_updated" once the server accepts it.
 */
public class UpdateKeyIntentService  extends IntentService{
    public UpdateKeyIntentService() {
        super("UpdateKeyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

            boolean update = SharedPrefController.getSharedPreferencesController(this).getBooleanValue("fcm_updated");
            String key = SharedPrefController.getSharedPreferencesController(this).getStringValue("fcm_token");

            // Skips the request when the token was already sent or when no token is stored.
            if (!update&&key!=null){
                String selectedLanguage = AppPreferenceManager.get(this).getString("selectedLanguage");
                UserKey user=new UserKey();
                user.setFcmid(key);
                user.setId(AndroidUtils.getUserId(this));
                user.setLang(selectedLanguage);
                UpdateProfile(user);
            }

    }
    /**
     * The response arrives on the main thread. Only a 200 sets "fcm_updated", so any other code or
     * an error leaves it false, and the next run sends the token again.
     */
    public void UpdateProfile(UserKey user){

        ApiClient.ApiInterface apiService = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        Observable<Response<ResponseBody>> details = apiService.updateUserDetail(user);
        details.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {

                        try {

                            int statusCode = response.code();
                            if (statusCode == 200) {
                                SharedPrefController.getSharedPreferencesController(UpdateKeyIntentService.this).setBoolean("fcm_updated", true);
                             }

                        }catch (Exception ex){
                            ex.printStackTrace();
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
