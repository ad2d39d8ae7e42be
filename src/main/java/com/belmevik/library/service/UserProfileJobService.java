/*
 * Sends the user's profile (name, PAN, city, FCM id, language and app version) to the server as
 * queued background work, then broadcasts whether the update succeeded. Callers queue work through
 * one of the two enqueueWork overloads, which share a single job id. onHandleWork copies any
 * "profile_extras" values into the userName, city and pan fields. getMasterdata then builds a
 * UserProfile, filling a missing name from the stored user and a missing PAN from the stored
 * "userProfile" object. On a 200 reply it stamps "fcmRefershTime", updates the stored User, saves
 * the sent profile and calls broadcastResult.
 */
package com.belmevik.library.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class UserProfileJobService extends JobIntentService {
    /**
     * Both enqueueWork overloads use this one id, because JobIntentService expects a single job id
     * for all work queued to the same service class, and no other class may share it.
     */
    static int DOWNLOAD_JOB_ID = 1001;
    private static final String TAG = UserProfileJobService.class.getName();
    /**
     * Broadcast action sent by broadcastResult; receivers read the boolean extra "DATA" to learn
     * whether the server answered 200.
     */
    public static final String ACTION_USER_UPDATE="ACTION_USER_UPDATE";
    /**
     * The only action onHandleWork acts on, and both enqueueWork overloads set it.
     */
    public static final String Profile_DATA="action.Profile_DATA";


    private Context context;


    User user;

    /**
     * userName, city and pan are per-job inputs. onHandleWork resets them to null and refills them
     * from the intent's extras.
     */
    public String userName;

    public String city;

    public String pan;

    /**
     * Replaced by a new UserProfile on each getMasterdata call; the observer keeps its own
     * reference (sentProfile), so a later job does not change what the reply handler saves.
     */
    private UserProfile userProfile;

    public static void enqueueWork(Context context, boolean isFcmRefreshTime) {
        try {
            if (isFcmRefreshTime) {
                Intent intent=new Intent(Belmevik.getInstance().application,UserProfileJobService.class);
                intent.setAction(Profile_DATA);
                enqueueWork(context, UserProfileJobService.class, DOWNLOAD_JOB_ID, intent);
            } else {
                long fcmRefreshTime = SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).getLongValue("fcmRefershTime");
                if (((System.currentTimeMillis() - fcmRefreshTime) > UserProfileIntentService.FCM_LAST_REFRESH_INTERVAL)) {
                    Intent intent=new Intent(Belmevik.getInstance().application,UserProfileJobService.class);
                    intent.setAction(Profile_DATA);
                    enqueueWork(context, UserProfileJobService.class, DOWNLOAD_JOB_ID, intent);
                }
            }
        }catch (Exception e){
e.printStackTrace();
        }

    }

    /**
     * Always queues, with no throttle check. The three values go into a "profile_extras" bundle
     * under the keys onHandleWork reads back ("name", "city", "pan").
     */
    public static void enqueueWork(Context context, String userName,String city,String pan) {
        try {
            Intent intent=new Intent(Belmevik.getInstance().application,UserProfileJobService.class);
            Bundle bundle=new Bundle();
            bundle.putString("name",userName);
            Logger.e(TAG,"user name "+ userName);
            bundle.putString("city",city);
            bundle.putString("pan",pan);
            Logger.e(TAG,"panNumber  "+ pan);
            intent.putExtra("profile_extras",bundle);
            intent.setAction(Profile_DATA);
            enqueueWork(context, UserProfileJobService.class, DOWNLOAD_JOB_ID, intent);
        }catch (Exception e){
e.printStackTrace();
        }

    }


    public UserProfileJobService() {
        super();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Intents without an action are dropped here; switching on a null String would throw a
        // NullPointerException.
        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case Profile_DATA:
                try{
                    // Without this reset, a job with no extras would reuse values left by an
                    // earlier job on the same service instance.
                    userName = null;
                    city = null;
                    pan = null;
                    if(intent!=null) {
                        Bundle bundle=null;
                       if( intent.hasExtra("profile_extras")){
                           bundle=intent.getBundleExtra("profile_extras");

                       }
                       if(bundle!=null){
                           if(bundle.containsKey("name")){
                             userName=bundle.getString("name");
                           }
                           if(bundle.containsKey("city")){
                               city=bundle.getString("city");
                           }
                           if(bundle.containsKey("pan")){
                               pan=bundle.getString("pan");
                           }
                           Logger.e(TAG,"user name "+ userName);
                       }
                    }
                    context = this;
                    // getMasterdata returns as soon as the request is subscribed, and the reply is
                    // handled later on the main thread.
                    getMasterdata(context);
                }catch (Exception e){
e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Builds and sends the profile update. It returns early, sending nothing and broadcasting
     * nothing, when no user is stored.
     */
    private void getMasterdata(Context context) {
        try{
            AppPreferenceManager preferenceManager = AppPreferenceManager.getManager();
            String language = Belmevik.getInstance().getBelmevikLanguage().codeStr;
            String fcm = preferenceManager.getString("userFcmId");
            final User user = AndroidUtils.getUser(context);

            if (user == null) {
                return;
            }
            // The city that is sent and later saved on the User comes from the "userLocation"
            // preference, not from the city extra.
            final String cityName=preferenceManager.getString("userLocation");
            String version = AndroidUtils.getAppVersion(Belmevik.getInstance().application);
            userProfile=new UserProfile();
            // Final copies for the observer, because the userProfile and userName fields can be
            // overwritten by another job before the reply arrives.
            final UserProfile sentProfile = userProfile;
            final String sentName = userName;

            // Without a name extra, the stored user's first name is sent instead.
            if(userName!=null){
                userProfile.setName(userName);
            }else {
                User user1=AndroidUtils.getUser(Belmevik.getInstance().application);
                if(user1!=null){
                    userProfile.setName(user1.getFirstName());
                }
            }
            if(pan!=null){
                userProfile.setPan(pan);
            }else {
                // Without a PAN extra, the PAN is taken from the profile saved by an earlier
                // successful update. Any exception here, such as nothing being stored, is caught,
                // and the PAN is left unset.
                try {
                    userProfile.setPan(((UserProfile)AppPreferenceManager.get(Belmevik.getInstance().application).getObject("userProfile",UserProfile.class)).getPan());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            userProfile.setCity(cityName);
            userProfile.setFcmid(fcm);
            userProfile.setId(user.getId());
            userProfile.setLang(language);
            // The version is sent with a "beta_" prefix; for example, "2.3" becomes "beta_2.3".
            userProfile.setVersion("beta_" + version);
            Logger.e(TAG, "language is " + language);

            ApiClient.ApiInterface apiInterface = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
            // The request runs on an io thread and every callback runs on the main thread.
            apiInterface.updateUserProfile(userProfile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<ResponseBody>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<ResponseBody> value) {
                            try{
                                // Only 200 counts as success. Any other code, such as 201 or 500,
                                // skips all stored updates and broadcasts false.
                                if (value.code() == 200) {
                                    // Records the refresh time that enqueueWork(context, false)
                                    // compares against, so a success postpones the next unforced
                                    // update.
                                    SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).setLongValue("fcmRefershTime", System.currentTimeMillis());
                                    User user = AndroidUtils.getUser(Belmevik.getInstance().application);
                                    // The name is copied to the stored User only when this job
                                    // sent a non-empty name extra, not when it fell back to the
                                    // stored first name.
                                    if (user != null && ((!TextUtils.isEmpty(sentName)) && sentName.length() > 0)) {
                                        user.setFirstName(sentName);
                                        AndroidUtils.setUser(Belmevik.getInstance().application, user);
                                    }
                                    if (user != null && ((!TextUtils.isEmpty(cityName)) && cityName.length() > 0)) {
                                        user.setCity(cityName);
                                        AndroidUtils.setUser(Belmevik.getInstance().application, user);
                                    }
                                    try{
                                        if(value.body()!=null){
                                            // The body is read once into a string, and both Gson
                                            // parses below work on that same text.
                                            String result=value.body().string();
                                            if(result != null){

                                                User user1 = new Gson().fromJson(result, User.class);

                                                // The server's display name replaces the stored one
                                                // only when it is non-empty.
                                                if (user != null && user1 != null && (user1.getDisplayName() != null && (user1.getDisplayName().length() > 0))) {
                                                    Logger.e(TAG, user1.getDisplayName());
                                                    user.setDisplayName(user1.getDisplayName());
                                                    AndroidUtils.setUser(Belmevik.getInstance().application, user);
                                                }
                                            }
                                            // A PAN in the reply overrides the sent PAN in the
                                            // saved profile, and that saved value is what a later
                                            // job with no PAN extra falls back to.
                                            OldUser oldUser=new Gson().fromJson(result,OldUser.class);
                                            if(oldUser!=null && oldUser.getPan() != null){
                                                sentProfile.setPan(oldUser.getPan().toString());
                                            }
                                            if(sentProfile!=null)
                                                AppPreferenceManager.get(Belmevik.getInstance().application).putObject("userProfile",sentProfile);
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // This runs for every response that reaches onNext, whatever its
                                // code, and reports whether the code was 200.
                                broadcastResult(value.code() == 200);
                            }catch (Exception e){
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Transport failures and stream errors end here; listeners get a false
                            // result, and "fcmRefershTime" is not updated.
                            Logger.e(TAG, "profile update failed " + e);
                            broadcastResult(false);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }catch (Exception e){
e.printStackTrace();
        }

    }

    /**
     * Sends an implicit broadcast identified only by ACTION_USER_UPDATE, carrying the result under
     * "DATA".
     */
    void broadcastResult(boolean isSuccess){
        Intent intent=new Intent(ACTION_USER_UPDATE);
        intent.putExtra("DATA",isSuccess);
        sendBroadcast(intent);
    }
}
