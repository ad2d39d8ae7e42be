/*
 * Reports campaigns the user has finished to the server and rewards them, starting from the
 * IntentService worker thread. It reads the ids stored under "campaignInitiator", loads the
 * Campaign object saved under each id, and queues those that report isCompleted.
 * saveCompletedCampaignToServer posts the head of the queue through saveUserCampaign. On a 200
 * reply it either drops the campaign as already recorded or hands it to addCoinsToUserWallet,
 * which credits coins or marks a match install, sends a notification and removes the id from the
 * stored list. After each successful step the chain calls saveCompletedCampaignToServer again with
 * the shortened queue, so campaigns go one at a time, each after the previous reply.
 */
package com.belmevik.library.campaign;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.User;
import com.belmevik.library.notification.NotificationHandler;
import com.belmevik.library.notification.NotificationModel;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Constants;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CampaignCompletedService extends IntentService {


    private static String TAG = CampaignCompletedService.class.getSimpleName();
    /**
     * Preference store taken once in the constructor; the stored "campaignInitiator" id list is
     * read and rewritten through it, and the methods here re-read that list rather than keeping a
     * copy.
     */
    private AppPreferenceManager appPreferenceManager;


    /**
     * IntentService needs a no-argument constructor; the string given to super names its worker
     * thread.
     */
    public CampaignCompletedService() {
        super("Campaign Complted service");
        appPreferenceManager = AppPreferenceManager.getManager();

    }



    /**
     * Only starts the chain and ignores the intent's contents; it returns once the first request
     * is enqueued, and the remaining steps run in network callbacks.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        getActiveCampaign(appPreferenceManager);
    }

    /**
     * Builds the queue of finished campaigns. Each stored id becomes a key string (id 42 gives
     * "42") for getObject, and only objects that exist and report isCompleted are kept. An empty
     * id list gives an empty queue.
     */
    public void getActiveCampaign(AppPreferenceManager appPreferenceManager) {

        ArrayList<Integer> campaignIntiaList = appPreferenceManager.getListInt("campaignInitiator");

        ArrayList<Campaign> completedCampaignList = new ArrayList<>();

        if (campaignIntiaList.size() > 0) {

            for (int i = 0; i < campaignIntiaList.size(); i++) {
                Campaign campaign1 = (Campaign) appPreferenceManager.getObject("" + campaignIntiaList.get(i), Campaign.class);

                if (isCampaignCompleted(campaign1)) {
                    completedCampaignList.add(campaign1);
                }
            }
        }

        // Called even when nothing was collected; the size check inside the save method turns that
        // into a no-op.
        saveCompletedCampaignToServer(completedCampaignList);
    }


    /**
     * A missing stored object (null) counts as not completed, so an id with no saved Campaign is
     * skipped instead of failing.
     */
    public boolean isCampaignCompleted(Campaign campaign) {
        return campaign != null && campaign.isCompleted() ?true:false;
    }




    /**
     * Handles only the first queued campaign per call and relies on callbacks to recurse for the
     * rest, so the same list instance is shared and shrunk across the whole chain. Nothing is sent
     * when the queue is empty or no user is stored, and that is what ends the recursion.
     */
    public void saveCompletedCampaignToServer(final ArrayList<Campaign> queue) {
        User user = AndroidUtils.getUser(this);

        if (queue.size() > 0 && user != null) {
            Logger.e(TAG, "saveCompleted ");

            final Campaign campaign = queue.get(0);

            CompletedCampaign completedCampaign = new CompletedCampaign();

            completedCampaign.setAppUserId(user.getId());
            completedCampaign.setCampaignId(campaign.getId());

            // Initiator 0 is reported as "earnCoinsDashboard"; any other value, including 1, which
            // addCoinsToUserWallet treats as a match install, is reported as "matchInstall".
            if (campaign.getCampaignInitiator() == 0) {
                completedCampaign.setMappedBy("earnCoinsDashboard");
            } else {
                completedCampaign.setMappedBy("matchInstall");
            }

            Logger.e(TAG, "Base url" + Belmevik.getInstance().BASE_URL);

            // A new Retrofit instance is built for each call; the String reply is read as plain
            // text by the scalars converter that ApiClient.get registers before Gson.
            Call<String> call = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class).
                    saveUserCampaign(completedCampaign.getAppUserId(), completedCampaign.getCampaignId(), completedCampaign.getMappedBy());

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Only HTTP 200 continues the chain. Any other code, or onFailure, ends this
                    // run, and the remaining ids stay in the stored list, where the next run finds
                    // them again.
                    if (response.code() == 200) {

                        // This exact text, compared without case, means the server already has the
                        // campaign. No reward is given: the id is only dropped from the stored
                        // list and the next campaign is tried.
                        if (response.body() != null &&

                                response.body().equalsIgnoreCase("Already user completed this campaign.")) {
                            Logger.e(TAG, "Already user completed this campaign.");
                            queue.remove(campaign);
                            removeCampaignFromInitaitedList(campaign.getId());
                            saveCompletedCampaignToServer(queue);
                        } else {
                            // Any other 200 body counts as a fresh completion and moves on to the
                            // reward step.
                            queue.remove(campaign);
                            addCoinsToUserWallet(queue, campaign);
                        }


                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Logger.e(TAG, "call failure" + t.getLocalizedMessage());
                }
            });

        }
    }

    /**
     * Rewards a campaign only while its id is still in the stored "campaignInitiator" list, so
     * once the id is removed the same campaign is not rewarded again. Initiator 1 marks the match
     * install as done and notifies. Other initiators credit coins through UpdateCoin, whose reply
     * continues the chain.
     */
    private void addCoinsToUserWallet(ArrayList<Campaign> queue, Campaign campaign) {
        ArrayList<Integer> campaignIntiaList = appPreferenceManager.getListInt("campaignInitiator");

        // The cast to int matters because contains on a list of Integer boxes its argument; a long
        // id would be boxed as a Long and would match no element.
        if (campaignIntiaList.contains((int) campaign.getId())) {
            queue.remove(campaign);
            if (campaign.getCampaignInitiator() != 1){
                UpdateCoin(campaign,queue);
            } else {
             // The flag key joins MATCH_APPINSTALL_DONE with the match id, so each match gets its
             // own flag.
             SharedPrefController.getSharedPreferencesController(this).setBoolean(Constants.MATCH_APPINSTALL_DONE+campaign.getMatchId(),true);
                 Logger.e(TAG, "campaign id " + Constants.MATCH_APPINSTALL_DONE + campaign.getMatchId());
                send2MinutesNotificationMatch(campaign);
                saveCompletedCampaignToServer(queue);
            }
            // UpdateCoin has only started its request at this point, so the id leaves the stored
            // list before the coin reply arrives.
            removeCampaignFromInitaitedList(campaign.getId());
        } else {
            // An id that is no longer stored means the campaign was handled already; it is skipped
            // and the chain moves on.
            Logger.e(TAG,"campaign not found");
            saveCompletedCampaignToServer(queue);
        }
    }





    /**
     * Removes the first occurrence of the id and writes the list back only when it held the id.
     * The int cast makes contains and indexOf compare Integer with Integer, and remove(int) then
     * deletes by position, not by value.
     */
    private void removeCampaignFromInitaitedList(long id) {
        ArrayList<Integer> campaignIntiaList = appPreferenceManager.getListInt("campaignInitiator");
        int id1 = (int) id;
        int postion = -1;
        if (campaignIntiaList.contains(id1)) {
            postion = campaignIntiaList.indexOf(id1);
            if (postion >= 0) {
                campaignIntiaList.remove(postion);
            }
            appPreferenceManager.putListInt("campaignInitiator",campaignIntiaList);
        }
    }


    /**
     * Credits the campaign's coin value with the reason "CAMPAIGN-" plus its id (campaign 42 sends
     * "CAMPAIGN-42") and the app name from resources. The request runs on the io scheduler, and
     * its result is delivered on the main thread, where the chain continues.
     */
    public void UpdateCoin(final Campaign campaign,final ArrayList<Campaign> queue) {

        int coin = campaign.getCoins();

        String userId = AndroidUtils.getUserId(this);

        Retrofit retrofit = ApiClient.get(Belmevik.getInstance().BASE_URL);

        ApiClient.ApiInterface requestInterface = retrofit.create(ApiClient.ApiInterface.class);

        String name = getString(R.string.sdk_app_name_service);

        Observable<retrofit2.Response<ResponseBody>> userObservable = requestInterface
                .UpdateCoinOnServer(userId, String.valueOf(coin),"CAMPAIGN-"+campaign.getId(),name);



        userObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<retrofit2.Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(retrofit2.Response<ResponseBody> responseBodyResponse) {
                        try {
                            // A non-200 reply neither stores coins nor continues the queue.
                            if (responseBodyResponse.code() == 200) {
                                Logger.e(TAG, "response 200");
                                // The reply text is read once in full and stored as the user's
                                // coin balance.
                                String coins = responseBodyResponse.body().string();

                                if (coins != null) {
                                    // A negative value is not stored, but the notification still
                                    // goes out. A non-numeric body throws NumberFormatException,
                                    // which the catch below absorbs, so both the notification and
                                    // the next save call are skipped.
                                    if (Integer.parseInt(coins.trim()) >= 0) {
                                        SharedPrefController.getSharedPreferencesController(CampaignCompletedService.this).setLongValue("com.belmevik.library.Coins",Long.parseLong(coins.trim()));
                                    }

                                    send2MinutesNotification(campaign);
                                }

                                saveCompletedCampaignToServer(queue);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "update coin failure" + e.getLocalizedMessage());
                        saveCompletedCampaignToServer(queue);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Posts a coin-winner notification whose body puts the campaign's coin count into the
     * sdk_notification_body format string.
     */
    private void send2MinutesNotification(Campaign campaign) {

        Logger.d("Campaign name ", campaign.toString());
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.setHeading(getString(R.string.sdk_notification_header));
        notificationModel.setCategory("sdkBelmevikCoinsWinner");
        String content = getString(R.string.sdk_notification_body,""+campaign.getCoins());
        notificationModel.setContent(content);
        NotificationHandler.onHandleNotification(notificationModel);
    }


    /**
     * Builds a notification for the campaign's match. The body text is set only when the stored
     * "not_yet_played" list holds a match with the same id, and if several match, the last one
     * sets it.
     */
    private void send2MinutesNotificationMatch(Campaign campaign) {

        Logger.d("Campaign name ", campaign.toString());
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.setHeading(getString(R.string.sdk_notification_match_header));
        notificationModel.setCategory("sdkCricketPrediction");
        notificationModel.setMatchId(campaign.getMatchId());
        notificationModel.setImageUrl("no valid");

        // The cast through the raw ArrayList type is unchecked, so an element of another type
        // fails only when the loop reads it as a Match.
        ArrayList<Match> matchList = (ArrayList<Match>) (ArrayList) SharedPrefController.getSharedPreferencesController(this).getList("not_yet_played");
        for (Match match : matchList) {
            if (campaign.getMatchId() == match.getId()) {
                String contenddt = match.getTeamA().getName() + " vs " + match.getTeamB().getName();
                String content = getString(R.string.sdk_notification_match_body,""+contenddt);
                notificationModel.setContent(content);

            }
        }
        NotificationHandler.onHandleNotification(notificationModel);
    }
}
