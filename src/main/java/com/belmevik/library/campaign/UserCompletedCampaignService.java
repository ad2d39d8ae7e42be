/*
 * Fetches the campaigns the server has recorded for the current user and stores their app ids
 * under "campaignCompltedList", the list CampaignUtils uses to hide finished campaigns. The
 * request runs synchronously on the IntentService worker thread, and its result is fed through an
 * ordinary Retrofit Callback.
 */
package com.belmevik.library.campaign;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserCompletedCampaignService extends IntentService {


    public static String TAG = UserCompletedCampaignService.class.getSimpleName();


    public UserCompletedCampaignService() {
        super("UserCompletedCampaignService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        getCampaginList();
    }


    /**
     * execute() blocks the worker thread until the reply arrives. Passing the response, or any
     * thrown exception, to the callback keeps a single handling path for both outcomes.
     */
    private void getCampaginList() {
        String userId = AndroidUtils.getUserId(this);
        Call<ArrayList<Campaign>> call = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class).
                getUserCampaign(userId);
        Callback<ArrayList<Campaign>> callback = new Callback<ArrayList<Campaign>>() {
            @Override
            public void onResponse(Call<ArrayList<Campaign>> call, Response<ArrayList<Campaign>> response) {
                // A failed, bodyless or empty reply leaves the stored list as it was; a non-empty
                // reply replaces it entirely rather than adding to it.
                if (response != null && response.body() != null && response.body().size() > 0) {
                    Logger.e(TAG,"jordan "+ String.valueOf(response.body()));
                    ArrayList<Campaign> campaignArrayList = response.body();
                    ArrayList<String> campaignCompltedList = new ArrayList<>();
                    for (Campaign campaign : campaignArrayList) {
                        campaignCompltedList.add(campaign.getAppId());
                    }

                   AppPreferenceManager.getManager().putListString("campaignCompltedList",campaignCompltedList);
                }


            }

            @Override
            public void onFailure(Call<ArrayList<Campaign>> call, Throwable t) {
               Logger.e(TAG,""+t.getLocalizedMessage());
            }
        };
        try {
            callback.onResponse(call, call.execute());
        } catch (Exception e) {
            callback.onFailure(call, e);
        }
    }
}
