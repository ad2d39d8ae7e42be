/*
 * Fetches master data for the current language and, once a body arrives, stores it in preferences
 * under "masterData". It then starts the video entry, category card cache and completed-campaign
 * services and stops itself. The request is asynchronous, so these steps run in the callback after
 * onHandleIntent has returned. Empty bodies are retried through retryCount, while failures and
 * network errors are only logged.
 */
package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.campaign.UserCompletedCampaignService;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;

import java.io.File;

import retrofit2.Response;
import retrofit2.Retrofit;

public class MasterDataService extends IntentService {



    /**
     * Shared by onHandleIntent and retryMasterData for as long as this service instance lives.
     */
    private int retryCount = 0;
    /**
     * Holds this service so that the anonymous callback can open preferences.
     */
    private Context context;

    public static String LANGUAGE_TAG="Language";
    private String TAG= MasterDataService.class.getSimpleName();

    public MasterDataService() {
        super("MasterDataService");
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        context=this;
        if (retryCount != 3){
            getMasterdata();
        }else {
            stopSelf();
        }
    }

    private void getMasterdata() {

        // The request language is the code string of the language currently set on the Belmevik
        // instance.
        String lang =Belmevik.getInstance().getBelmevikLanguage().codeStr;
        Logger.e(TAG,"language is "+lang);

        Retrofit apiClient =ApiClient.get(Belmevik.getInstance().BASE_URL);
        ApiClient.ApiInterface apiInterface =apiClient.create(ApiClient.ApiInterface.class);
        apiInterface.getMaster(lang).enqueue(new Callback<MasterDataHolder>() {
            @Override
            public void success(Response<MasterDataHolder> response) {
                if (response.body() != null) {
                    MasterDataHolder masterData = response.body();
                    if (masterData != null) {
                        AppPreferenceManager preferenceManager =AppPreferenceManager.get(context);
                        preferenceManager.putObject("masterData", masterData);
                    }
                    downloadResourceVideo();
                    cacheCategoryImages();
                    getUserCampaign();
                    stopSelf();
                } else {
                    // An empty body re-requests at once, without delay, while retries are left.
                    retryMasterData();
                }
            }

            @Override
            public void failure(String errorStr, int errorCode) {
                Logger.e(TAG,"errorStr failure "+errorStr);
            }

            @Override
            public void onNetworkFail( String errorStr ) {
                Logger.e(TAG,"errorStr failure "+errorStr);
            }
        });
    }

    /**
     * Clears the contents of the .belmevik_vv folder at the external storage root when that folder
     * exists.
     */
    private void checkFolderExit() {

        String folderPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/.belmevik_vv";
        File folder=new File(folderPath);
        if(folder.exists())
        {
            deleteDir(folder);
        }

    }
    /**
     * Deletes everything inside dir but keeps dir itself. Recursing before child.delete() empties
     * each subdirectory first, since File.delete removes a directory only when it is empty.
     */
    public void deleteDir(File dir)
    {
        for (File child : dir.listFiles())
        {
            if (child.isDirectory())
            {
                deleteDir(child);
            }
            child.delete();
        }

    }

    private void downloadResourceVideo() {
        Intent intent = new Intent(Belmevik.getInstance().application, MasterVideoEntryService.class);
        startService(intent);
    }

    private void cacheCategoryImages() {
        Intent intent = new Intent(Belmevik.getInstance().application, CategoryCardCacheService.class);
        startService(intent);
    }

    private void retryMasterData() {
        // The post-increment compares the old value, so counts 0, 1 and 2 pass and at most three
        // immediate retries run; the first call that sees 3 fails and leaves the count at 4.
        if (retryCount++ < 3) {
            getMasterdata();
        }
    }
    private void getUserCampaign()
    {
        Intent intent = new Intent(Belmevik.getInstance().application, UserCompletedCampaignService.class);
        startService(intent);
    }
}
