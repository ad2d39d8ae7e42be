/*
 * Sets a stored campaign's completed flag when an incoming broadcast names the package of a
 * campaign begun within the last 30 minutes. onReceive defers the work with goAsync to an
 * AsyncTask that calls checkActiveCampaign in the background and finishes the pending result
 * afterwards. The id list saved under "campaignInitiator" is first scanned for any campaign still
 * inside the window. If one is found, getCompletedCampaign reloads the list and compares each
 * campaign's app id with the package in the intent's data URI. A match is stored back as completed
 * and CampaignCompletedService is started.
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

public class OeroInstallReciever extends BroadcastReceiver {


    private static final String TAG = "OeroInstallReciever";
    public static String NotificationTAG = "campaignCompleted";


    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "onReceive()");
        this.context = context;
        // The PendingResult lets the work outlive onReceive; it has to be finished, which happens
        // in onPostExecute once checkActiveCampaign has returned.
        final PendingResult pendingResult = goAsync();
        Task task = new Task(pendingResult, intent);
        task.execute();
    }


    /**
     * Being static, the task holds only the pending result and intent, not the receiver object.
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

            OeroInstallReciever.checkActiveCampaign(intent);
            Logger.e(TAG, "in the do in background");

            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // Ends the broadcast on the main thread once the background step is done.
            pendingResult.finish();

        }
    }


    public static void checkActiveCampaign(Intent intent) {
        AppPreferenceManager appPreferenceManager = AppPreferenceManager.getManager();
        ArrayList<Integer> installedapps = appPreferenceManager.getListInt("campaignInitiator");
        // Skips all further work when no campaign ids are stored.
        if (installedapps.size() > 0) {
            OeroInstallReciever.removeInvalidCampaign(intent, installedapps, appPreferenceManager);
        }
    }

    public static void removeInvalidCampaign(Intent intent, ArrayList<Integer> installedapps, AppPreferenceManager appPreferenceManager) {
        boolean hasActiveCampaign = false;
        for (int i = 0; i < installedapps.size(); i++) {
            // The key is the stored id as a string; a missing object yields null and that id is
            // left in the list.
            Campaign campaign = (Campaign) appPreferenceManager.getObject("" + installedapps.get(i), Campaign.class);
            if (campaign != null) {
                long diff = campaign.getInstallTime();
                // Campaign install stays valid for 30 minutes
                if ((System.currentTimeMillis() - diff) < 1800000L) {
                    // Any campaign inside the window triggers one rescan of every stored campaign
                    // against this intent.
                    hasActiveCampaign = true;
                } else {
                    // Decrementing i rechecks the same index after the shift. With [3, 5, 8] and 5
                    // expired, i goes back to 0 and then 1, which now holds 8. Only this in-memory
                    // list is changed.
                    installedapps.remove(i--);
                }
            }
        }
        if (hasActiveCampaign) {
            OeroInstallReciever.getCompletedCampaign(intent, appPreferenceManager);
        }
    }

    public static void getCompletedCampaign(Intent intent, AppPreferenceManager appPreferenceManager) {
        Context context = Belmevik.getInstance().application;
        // The list is loaded again from preferences rather than taken from the caller, and each
        // campaign's time is checked again below.
        ArrayList<Integer> installedapps = appPreferenceManager.getListInt("campaignInitiator");
        if (installedapps.size() > 0) {
            for (int i = 0; i < installedapps.size(); i++) {

                Campaign campaign = (Campaign) appPreferenceManager.getObject("" + installedapps.get(i), Campaign.class);
                if (campaign != null && intent != null && intent.getData() != null) {
                    // A package URI like "package:com.example.app" yields "com.example.app" as its
                    // scheme-specific part.
                    String process = intent.getData().getEncodedSchemeSpecificPart();
                    if (process != null && process.length() > 0) {
                        //Check if the installed package belongs to a campaign started within the last 30 minutes
                        if (campaign.getAppId().equalsIgnoreCase(process) && (System.currentTimeMillis() - campaign.getInstallTime()) < 1800000L) {

                            campaign.setCompleted(true);
                            // Persists the campaign under its own id with the completed flag now
                            // true.
                            appPreferenceManager.putObject("" + campaign.getId(), campaign);
                            Logger.e(TAG, "campaign completed" + campaign.getAppName());
                            // Each matching campaign starts the service once, using the
                            // application context from Belmevik.
                            context.startService(new Intent(context, CampaignCompletedService.class));
                        }
                    }
                }
            }
        }
    }


}
