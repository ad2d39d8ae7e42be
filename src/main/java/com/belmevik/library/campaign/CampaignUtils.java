/*
 * Narrows a campaign list to the campaigns still worth offering. A campaign is dropped when
 * SuspiciousApplications.isAppInstalled reports its app id as installed, or when its app id
 * equals, ignoring case, an entry in the stored "campaignCompltedList" that
 * UserCompletedCampaignService fills. The filter runs again on every getCampaign call, so it
 * reflects the current package state.
 */
package com.belmevik.library.campaign;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SuspiciousApplications;

import java.util.ArrayList;

public class CampaignUtils {


    private ArrayList<Campaign> campaign;
    private Context context;
    private AppPreferenceManager appPreferenceManager;

    private String TAG = CampaignUtils.class.getSimpleName();


    public CampaignUtils(ArrayList<Campaign> campaign, Context context) {
        this.campaign = campaign;
        this.appPreferenceManager = AppPreferenceManager.getManager();

        this.context = context;
    }


    public ArrayList<Campaign> getCampaign() {
        return filterCampaignList(campaign);
    }


    /**
     * Loops over the original list while removing from a copy, so removal never disturbs the
     * iteration.
     */
    private ArrayList<Campaign> filterCampaignList(ArrayList<Campaign> campaign) {

        ArrayList<Campaign> filterCampaignList = new ArrayList<>(campaign);
        PackageManager packageManager = context.getPackageManager();
        ArrayList<String> completedCampaignList = appPreferenceManager.getListString("campaignCompltedList");
        for (Campaign campaign1 : campaign) {
            if (SuspiciousApplications.isAppInstalled(campaign1.getAppId(), packageManager)) {
                filterCampaignList.remove(campaign1);
            }
            for (int i = 0; i < completedCampaignList.size(); i++) {
                if (campaign1.getAppId().equalsIgnoreCase(completedCampaignList.get(i))) {
                    filterCampaignList.remove(campaign1);
                }
            }
        }
        // Returns null rather than an empty list when every campaign was filtered out or the input
        // was empty, so callers must check for null.
        if (filterCampaignList.size() > 0) {
            return filterCampaignList;
        } else {
            Logger.i(TAG, "All campaign are installed by you");
            return null;
        }
    }

}
