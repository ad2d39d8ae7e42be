/*
 * Supplies install campaigns to EarnCoinPresenter from the process-wide TemporaryCache or from the
 * server. The presenter reads the cache first and calls getAllCampaignsFromServer only when the
 * cache is empty. The server path answers asynchronously through Retrofit: it hands a non-empty
 * list to the presenter and then caches it, or reports an error to the same presenter.
 */
package com.belmevik.library.activity.earncoins;

import android.content.Context;

import com.belmevik.library.Belmevik;
import com.belmevik.library.campaign.Campaign;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.TemporaryCache;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class EarnCoinModel implements EarnCoinContract.EarnCoinModel {
    private EarnCoinPresenter earnCoinPresenter;
    private Context context;
    private String TAG = EarnCoinModel.class.getSimpleName();

    public EarnCoinModel(EarnCoinPresenter earnCoinPresenter, Context context) {
        this.earnCoinPresenter = earnCoinPresenter;
        this.context = context;
    }

    @Override
    public void getAllCampaignsFromServer() {
        getCampaginList();
    }

    @Override
    public ArrayList<Campaign> getAllCampaignsFromCache() {
        TemporaryCache temp = TemporaryCache.getInstance();
        long lastCampaignUpdateTime = temp.getLastCampaignUpdateTime();
        long current = System.currentTimeMillis();
        // cached campaigns expire after 30 minutes
        if (lastCampaignUpdateTime == 0) {
            temp.setLastCampaignUpdateTime(current);
        } else if (current - lastCampaignUpdateTime > 1800000) {
            temp.getCampaigns().clear();
        }
        return temp.getCampaigns();
    }

    private void getCampaginList() {
        Retrofit retrofit = ApiClient.get(Belmevik.getInstance().BASE_URL);
        ApiClient.ApiInterface service = retrofit.create(ApiClient.ApiInterface.class);
        Call<ArrayList<Campaign>> campaignData = service.getCampaign();
        // The request runs asynchronously, so these callbacks arrive after getAllCampaigns has
        // already returned.
        campaignData.enqueue(new Callback<ArrayList<Campaign>>() {
            @Override
            public void onResponse(Call<ArrayList<Campaign>> call, Response<ArrayList<Campaign>> response) {
                // A null or empty response counts as an error, which only dismisses the progress
                // dialog.
                if (response != null && response.body() != null && response.body().size() > 0) {
                    // The list is displayed first and cached after, so later cache reads return
                    // this same list.
                    earnCoinPresenter.showCampaignList(response.body());
                    saveCampaignList(response.body());
                } else {
                    earnCoinPresenter.onError("error");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Campaign>> call, Throwable t) {
                Logger.e(TAG, t.getLocalizedMessage() + "");
                earnCoinPresenter.onError("error");
            }
        });
    }

    private void saveCampaignList(ArrayList<Campaign> campaigns) {
        TemporaryCache temp = TemporaryCache.getInstance();
        // Empties the currently cached list before the new list replaces it.
        temp.getCampaigns().clear();
        temp.setCampaigns(campaigns);
    }
}
