/*
 * Connects the campaign view to EarnCoinModel. Requests go out through getAllCampaigns, and
 * results come back through showCampaignList or onError, each of which dismisses the progress
 * dialog the request opened. The model is built only in setEarnCoinPresenter and receives the
 * presenter reference stored there for its callbacks.
 */
package com.belmevik.library.activity.earncoins;

import android.content.Context;

import com.belmevik.library.campaign.Campaign;
import com.belmevik.library.utils.SharedPrefController;

import java.util.ArrayList;

public class EarnCoinPresenter implements EarnCoinContract.EarnCoinPresenter {

    private EarnCoinModel earnCoinModel;
    private EarnCoinPresenter earnCoinPresenter;
    private EarnCoinContract.EarnCoinView earnCoinView;
    private Context context;

    public EarnCoinPresenter(EarnCoinContract.EarnCoinView earnCoinView, Context context) {
        this.earnCoinView = earnCoinView;
        this.context = context;
    }

    @Override
    public void start() {

    }

    private void createModelInstance() {
        // Passes the stored self-reference, which setEarnCoinPresenter assigns just before calling
        // this.
        earnCoinModel = new EarnCoinModel(earnCoinPresenter, context);
    }

    @Override
    public void getAllCampaigns() {
        earnCoinView.showProgress();
        // With no model yet the progress dialog opens and is never dismissed.
        if (earnCoinModel != null) {
            ArrayList<Campaign> campaigns = earnCoinModel.getAllCampaignsFromCache();
            if (campaigns.size() > 0) {
                showCampaignList(campaigns);
            } else {
                earnCoinModel.getAllCampaignsFromServer();
            }
        }
    }

    @Override
    public long getUserCoin() {
        // Reads the same preference key that the activity's UpdateCoin writes.
        return SharedPrefController.getSharedPreferencesController(context).getLongValue("com.belmevik.library.Coins");
    }

    @Override
    public void showCampaignList(ArrayList<Campaign> list) {
        earnCoinView.dismissProgress();
        // An empty list still dismisses the progress dialog but leaves the view unchanged.
        if (list.size() > 0) {
            earnCoinView.showCampaign(list);
        }
    }

    @Override
    public void onError(String message) {
        earnCoinView.dismissProgress();
    }

    @Override
    public void onNetworkFailure() {
        earnCoinView.dismissProgress();
    }

    public EarnCoinPresenter getEarnCoinPresenter() {
        return earnCoinPresenter;
    }

    public void setEarnCoinPresenter(EarnCoinPresenter earnCoinPresenter) {
        this.earnCoinPresenter = earnCoinPresenter;
        createModelInstance();
    }
}
