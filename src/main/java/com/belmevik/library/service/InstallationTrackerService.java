/*
 * Reports the install until the server accepts it. When a stored googleAdId exists and
 * InstallationDONE is not yet set, it posts the id to the install tracker, and a 200 response with
 * a body sets InstallationDONE so later runs skip the call. Without a stored id it calls
 * AndroidUtils.googleAdId and sends nothing on that run.
 */
package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class InstallationTrackerService extends IntentService {
/**
 * Set in onHandleIntent and used later by the asynchronous callback.
 */
AppPreferenceManager appPreferenceManager;
String TAG=InstallationTrackerService.class.getSimpleName();
    /**
     * The name passed to IntentService names its worker thread.
     */
    public InstallationTrackerService() {
        super("InstallationDirection");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        appPreferenceManager=AppPreferenceManager.getManager();
        String googleAdId = appPreferenceManager.getString("googleAdId");
        boolean isDone = appPreferenceManager.getBoolean("InstallationDONE");
        if(googleAdId!=null&&googleAdId.length()>0)
        {
            if(!isDone)
            {
                sendInstallationUpdate(googleAdId);
            }

        }
        else {
            AndroidUtils.googleAdId(this);
        }
    }
    private void sendInstallationUpdate(String googleAdId)
    {
        Retrofit apiClient = ApiClient.get(Belmevik.getInstance().BASE_URL);
        ApiClient.ApiInterface apiInterface=apiClient.create(ApiClient.ApiInterface.class);


        Call<String> call = apiInterface.installTracker(googleAdId);
        // enqueue runs the call asynchronously; a failure is only logged and leaves
        // InstallationDONE unset, so the next start tries again.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                if(response.code()==200&&response.body()!=null)
                {
                    Logger.e(TAG,". onHandleIntent"+response.body());
                    appPreferenceManager.putBoolean("InstallationDONE",true);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG,"call failure"+t.getLocalizedMessage());
            }
        });

    }
}
