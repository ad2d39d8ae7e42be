/*
 * Reports an app launch as an IntentService, doing the same work as LaunchJobTrackerService. The
 * id from AndroidUtils.getUserId and an app-info string are posted to the launch tracker unless
 * the id is null or empty. A 200 response with a body sets the InstallationDONE preference.
 */
package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LaunchTrackerService extends IntentService {
    String TAG=LaunchTrackerService.class.getSimpleName();


    public LaunchTrackerService() {
        super("LaunchTrackerService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        final AppPreferenceManager appPreferenceManager=AppPreferenceManager.getManager();
        String gaid = AndroidUtils.getUserId(this);
        String appInfo="";
        String appname = getString(R.string.app_name_server);
        try{
            // If getAppVersion throws, the concatenation never runs and an empty appInfo is sent;
            // otherwise the name and version are joined without a separator.
            appInfo=appname+AndroidUtils.getAppVersion(this);
        }catch (Exception e){e.printStackTrace();}


        if(gaid!=null&&gaid.length()>0)
        {
            sendLaunchUpdate(gaid,appInfo,appPreferenceManager);
        }
    }

    private void sendLaunchUpdate(final String googleAdId, final String appInfo, final AppPreferenceManager appPreferenceManager)
    {
        Retrofit apiClient = ApiClient.get(Belmevik.getInstance().BASE_URL);
        ApiClient.ApiInterface apiInterface=apiClient.create(ApiClient.ApiInterface.class);

        Call<String> call = apiInterface.launchTracker(googleAdId,appInfo);
        // The call is enqueued, so onHandleIntent returns before the response arrives; the
        // callback writes the preference when it does, and failures are only logged.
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
