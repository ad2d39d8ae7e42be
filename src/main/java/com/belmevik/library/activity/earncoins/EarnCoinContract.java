/*
 * Declares, as nested interfaces, the presenter, model and view contracts for a campaign list
 * screen: the model loads campaigns from cache or server, the presenter receives lists, errors and
 * network failures, and the view handles progress and display.
 */
package com.belmevik.library.activity.earncoins;

import com.belmevik.library.BasePresenter;
import com.belmevik.library.BaseView;
import com.belmevik.library.campaign.Campaign;

import java.util.ArrayList;

public class EarnCoinContract {

    public interface EarnCoinPresenter extends BasePresenter{
            void getAllCampaigns();
            void  showCampaignList(ArrayList<Campaign> campaigns);
            void  onError(String error);
            void onNetworkFailure();
            long getUserCoin();

    }

    public interface EarnCoinModel {

        /**
         * The cache read returns the list directly, while the server fetch returns nothing, so its
         * results must reach callers another way.
         */
        ArrayList<Campaign> getAllCampaignsFromCache();
        void getAllCampaignsFromServer();


    }

    public interface EarnCoinView extends BaseView<BasePresenter> {
        void showProgress();
        void dismissProgress();
        void init();
        void showCampaign(ArrayList<Campaign> campaigns);
        void getCampagins();

    }
}
