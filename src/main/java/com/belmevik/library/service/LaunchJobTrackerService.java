/*
 * Reports an app launch to the server as JobIntentService work. It sends the user id from
 * AndroidUtils.getUserId together with an app-info string, and skips the call when that id is null
 * or empty. A 200 response with a body sets the same InstallationDONE preference that
 * InstallationTrackerService checks before sending its install report.
 */
package com.belmevik.library.service;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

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

public class LaunchJobTrackerService extends JobIntentService {

    String TAG=LaunchJobTrackerService.class.getSimpleName();
    public static int LAUNCJOBID=1020;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        final AppPreferenceManager appPreferenceManager=AppPreferenceManager.getManager();
        String gaid = AndroidUtils.getUserId(this);
        String appInfo="";
        String appname = getString(R.string.app_name_server);
        try{
            // appInfo is the server app name followed directly by the version, with no separator;
            // for example "quiz" and "3.4" give "quiz3.4". If the version lookup throws, appInfo
            // stays empty and is still sent.
            appInfo=appname+AndroidUtils.getAppVersion(this);
        }catch (Exception e){e.printStackTrace();}


        if(gaid!=null&&gaid.length()>0)
        {
            sendLaunchUpdate(gaid,appInfo,appPreferenceManager);
        }
    }
    /**
     * The parameters are final so the anonymous callback can use them; a failed call is only
     * logged and is not retried.
     */
    private void sendLaunchUpdate(final String googleAdId, final String appInfo, final AppPreferenceManager appPreferenceManager)
    {
        Retrofit apiClient = ApiClient.get(Belmevik.getInstance().BASE_URL);
        ApiClient.ApiInterface apiInterface=apiClient.create(ApiClient.ApiInterface.class);


        Call<String> call = apiInterface.launchTracker(googleAdId,appInfo);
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
