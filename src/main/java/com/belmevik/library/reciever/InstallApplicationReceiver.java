/*
 * Marks a stored campaign completed when the package named in an incoming broadcast matches a
 * campaign started less than 30 minutes earlier. onReceive calls goAsync and hands the intent to
 * an AsyncTask. The task's background step runs checkActiveCampaign and its main-thread finish
 * releases the broadcast. checkActiveCampaign reads the stored id list "campaignInitiator", and
 * removeInvalidCampaign checks whether any stored campaign is still inside the window. Only then
 * does getCompletedCampaign re-read the list and compare each campaign's app id with the intent's
 * data. Each match is saved back as completed and starts CampaignCompletedService.
 */
package com.belmevik.library.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.belmevik.library.Belmevik;
import com.belmevik.library.campaign.Campaign;
import com.belmevik.library.campaign.CampaignCompletedService;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;

import java.util.ArrayList;

public class InstallApplicationReceiver extends BroadcastReceiver {


    private static final String TAG = "InstallApplicationReceiver";
    public static String NotificationTAG = "campaignCompleted";


    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "onReceive()");
        this.context = context;
        // goAsync keeps the broadcast alive after onReceive returns, so the preference reads and
        // writes can run off the main thread. The returned PendingResult must be finished once;
        // onPostExecute does that after the background work.
        final PendingResult pendingResult = goAsync();
        Task task = new Task(pendingResult, intent);
        task.execute();
    }


    /**
     * Static nested class, so it keeps no reference to the receiver instance and carries only the
     * pending result and the intent.
     */
    private static class Task extends AsyncTask<String, Void, String> {

        private final PendingResult pendingResult;
        private final Intent intent;


        private Task(PendingResult pendingResult, Intent intent) {
            this.pendingResult = pendingResult;

            this.intent = intent;
        }

        @Override
        protected String doInBackground(String... strings) {

            InstallApplicationReceiver.checkActiveCampaign(intent);
            Logger.e(TAG, "in the do in background");

            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground returns and ends the asynchronous
            // broadcast.
            pendingResult.finish();

        }
    }


    public static void checkActiveCampaign(Intent intent) {
        AppPreferenceManager appPreferenceManager = AppPreferenceManager.getManager();
        ArrayList<Integer> installedapps = appPreferenceManager.getListInt("campaignInitiator");
        // With an empty id list no campaign objects are read and nothing is marked.
        if (installedapps.size() > 0) {
            InstallApplicationReceiver.removeInvalidCampaign(intent, installedapps, appPreferenceManager);
        }
    }

    public static void removeInvalidCampaign(Intent intent, ArrayList<Integer> installedapps, AppPreferenceManager appPreferenceManager) {
        boolean hasValidCampaign = false;
        for (int i = 0; i < installedapps.size(); i++) {
            // Campaigns are read under their id turned into a string key; ids with no stored
            // object give null and are skipped without being removed.
            Campaign campaign = (Campaign) appPreferenceManager.getObject("" + installedapps.get(i), Campaign.class);
            if (campaign != null) {
                long diff = campaign.getInstallTime();
                // Campaign install stays valid for 30 minutes
                if ((System.currentTimeMillis() - diff) < 1800000L) {
                    // Any campaign still inside the window triggers one rescan of all stored
                    // campaigns after this loop.
                    hasValidCampaign = true;
                } else {
                    // The i-- keeps the index on the element that shifted into the removed slot.
                    // For example, with [4, 7, 9] and 7 expired at i = 1, i drops to 0 and then
                    // rises to 1, so 9 is checked next. The removal changes only this list.
                    installedapps.remove(i--);
                }
            }
        }
        if (hasValidCampaign) {
            InstallApplicationReceiver.getCompletedCampaign(intent, appPreferenceManager);
        }
    }

    public static void getCompletedCampaign(Intent intent, AppPreferenceManager appPreferenceManager) {
        Context context = Belmevik.getInstance().application;
        // Reads the list afresh from preferences, so every stored id is checked here, and the
        // window test below is repeated per campaign.
        ArrayList<Integer> installedapps = appPreferenceManager.getListInt("campaignInitiator");
        if (installedapps.size() > 0) {
            for (int i = 0; i < installedapps.size(); i++) {

                Campaign campaign = (Campaign) appPreferenceManager.getObject("" + installedapps.get(i), Campaign.class);
                if (campaign != null && intent != null && intent.getData() != null) {
                    // For a package URI such as "package:com.example.app", the scheme-specific
                    // part is the package name "com.example.app".
                    String process = intent.getData().getEncodedSchemeSpecificPart();
                    if (process != null && process.length() > 0) {
                        //Check if the installed package belongs to a campaign started within the last 30 minutes
                        if (campaign.getAppId().equalsIgnoreCase(process) && (System.currentTimeMillis() - campaign.getInstallTime()) < 1800000L) {

                            campaign.setCompleted(true);
                            // Written back under the campaign's own id as a string key, with the
                            // completed flag set.
                            appPreferenceManager.putObject("" + campaign.getId(), campaign);
                            Logger.e(TAG, "campaign completed" + campaign.getAppName());
                            // Started once for each matching campaign, so two matches in one pass
                            // start the service twice.
                            context.startService(new Intent(context, CampaignCompletedService.class));
                        }
                    }
                }
            }
        }
    }


}
