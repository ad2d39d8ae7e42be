package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belmevik.library.Belmevik;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.model.OldUser;
import com.belmevik.library.model.User;
import com.belmevik.library.model.UserProfile;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class UserProfileIntentService extends IntentService {
    private static String TAG = "UserProfileIntentService";
    public static final String FCM_LAST_REFRESH_TIME = "fcmRefershTime";
    /**
     * 20 × 60 × 1000 = 1,200,000 ms, which is 20 minutes.
     */
    public static long FCM_LAST_REFRESH_INTERVAL = 20 * 60 * 1000;
    public UserProfileIntentService() {
        super(TAG);
    }

    public static final String ACTION_USER_UPDATE = "ACTION_USER_UPDATE";

    //starts right away when checkTime is true, otherwise only once the refresh interval has passed
    public static void startService(boolean checkTime) {
        if (checkTime) {
            Intent userUpdateIntent = new Intent(Belmevik.getInstance().application, UserProfileIntentService.class);
            Belmevik.getInstance().application.startService(userUpdateIntent);
        } else {
            // Reads the time of the last successful update, written on a 200 response. For
            // example, a refresh 1,000,000 ms ago is under the interval, so the service is not
            // started.
            long last = SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).getLongValue("fcmRefershTime");
            long dif = System.currentTimeMillis() - last;
            if (dif > FCM_LAST_REFRESH_INTERVAL) {
                Intent userUpdateIntent = new Intent(Belmevik.getInstance().application, UserProfileIntentService.class);
                Belmevik.getInstance().application.startService(userUpdateIntent);
            }
        }
    }

    public String userName;
    public String city;
    public String pan;
    private Context context;
    private UserProfile userProfile;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        context = this;
        Bundle bundle = null;
        // The bundle is optional. Without it, userName, city and pan keep the values from the last
        // intent this instance handled.
        if (intent != null)
            bundle = intent.getBundleExtra("profile_bundle");
        if (bundle != null) {
            userName = bundle.getString("name");
            city = bundle.getString("city");
            pan = bundle.getString("pan");
         Logger.e(TAG,"user name "+userName);
        }

        if (AndroidUtils.isInternetOn(context))
            getMasterdata(context);
        else {
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }

    }

    private void getMasterdata(final Context context) {


        try {
        AppPreferenceManager appPreferenceManager = AppPreferenceManager.getManager();

        String lang = Belmevik.getInstance().getBelmevikLanguage().codeStr;
        String token = appPreferenceManager.getString("userFcmId");
        User user = AndroidUtils.getUser(context);
        // With no stored user, no request is sent and no broadcast goes out.
        if (user == null)
            return;

        // This local city holds the stored location. The server receives it, and the local user
        // gets it after success, as in UserProfileJobService; the bundle's city is not used.
        String city = appPreferenceManager.getString("userLocation");

        String version = AndroidUtils.getAppVersion(context);
        userProfile = new UserProfile();

        // A name from the bundle wins. Otherwise the stored user's first name is used, if there is
        // one.
        if (userName != null) {
            userProfile.setName(userName);
        } else {
            User user1 = AndroidUtils.getUser(context);

            if (user1 != null)
                userProfile.setName(user1.getFirstName());

        }

        // A pan from the bundle wins. Otherwise the pan comes from the cached profile, and if
        // reading it fails, the pan is left unset.
        if (pan != null) {
            userProfile.setPan(pan);
        } else {
            try {
                UserProfile profile = (UserProfile) AppPreferenceManager.get(context).getObject("userProfile", UserProfile.class);
                userProfile.setPan(profile.getPan());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        userProfile.setCity(city);
        userProfile.setFcmid(token);
        userProfile.setId(user.getId());
        userProfile.setLang(lang);
        // For example, version "2.1" is sent as "beta_2.1".
        userProfile.setVersion("beta_" + version);

        Logger.e(TAG,"language is "+lang);
        ApiClient.ApiInterface apiService =
                ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        Observable<Response<ResponseBody>> details = apiService.updateUserProfile(userProfile);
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
                                // Recorded only on a 200. startService(false) compares this time
                                // against FCM_LAST_REFRESH_INTERVAL.
                                SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).setLongValue(FCM_LAST_REFRESH_TIME, System.currentTimeMillis());
                                User userdb = AndroidUtils.getUser(context);
                                if (userdb != null && userName != null && userName.length() > 0) {
                                    userdb.setFirstName(userName);
                                    AndroidUtils.setUser(context, userdb);
                                }
                                if (userdb != null && city != null && city.length() > 0) {
                                    userdb.setCity(city);
                                    AndroidUtils.setUser(context, userdb);
                                }
                                try {
                                    if (response.body() != null) {
                                        // The body can be read only once, so both parses below
                                        // reuse this string.
                                        String s = response.body().string();
                                        if (s != null) {
                                            User user = new Gson().fromJson(s, User.class);
                                            if (userdb != null && user != null && user.getDisplayName() != null && user.getDisplayName().length() > 0) {
                                                Logger.e(TAG,user.getDisplayName());
                                                userdb.setDisplayName(user.getDisplayName());
                                                AndroidUtils.setUser(context, userdb);

                                            }
                                        }

                                        OldUser oldUser = new Gson().fromJson(s, OldUser.class);

                                        if (oldUser != null) {

                                            // A response without a pan throws here, and the inner
                                            // catch then skips caching the profile below.
                                            userProfile.setPan(oldUser.getPan().toString());
                                        }

                                        if (userProfile != null) {
                                            AppPreferenceManager appPreferenceManager = AppPreferenceManager.get(context);
                                            appPreferenceManager.putObject("userProfile", userProfile);
                                        }


                                    }


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                            }

                            // Broadcasts whether the response code was 200.
                            broadcastResult(statusCode == 200);
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "profile update failed " + e);
                        broadcastResult(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    } catch (Exception ex) {
        ex.printStackTrace();
    }
    }

    User user;
    void broadcastResult(boolean result) {
        Intent intent = new Intent(ACTION_USER_UPDATE);
        intent.putExtra("DATA", result);
        sendBroadcast(intent);
    }
}
