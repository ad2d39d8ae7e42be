/*
 * Asks the server for its supported-version list and matches the installed versionName against it.
 * startForceCheck starts the service, and onHandleIntent subscribes to the request on an io thread
 * and receives the result on the main thread. Only a 200 response reaches checkForVersion; errors
 * and other status codes are ignored, so no flag changes in those cases.
 */
package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belmevik.library.Belmevik;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.model.AppVersion;
import com.belmevik.library.utils.SharedPrefController;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

/**
 * Fetches the supported-version list and sets the maintenance, force-update or update-available
 * flags on the Belmevik instance.
 */
public class ForceCheckService extends IntentService{
    /**
     * Preference key stamped with the current time in three cases: the installed version is found
     * to be the latest, no entry decides, or package info cannot be read. Maintenance and
     * force-update outcomes leave it unchanged.
     */
    public static final String LAST_SYNC_TIME = "force_last_sync_time";
    public ForceCheckService() {
        super("ForceCheckService");
    }
    public static void startForceCheck(Context context)
    {
        try {

            final SharedPrefController sharedPreferencesController =SharedPrefController.getSharedPreferencesController(context);
            long lastSyncTime = sharedPreferencesController.getLongValue(LAST_SYNC_TIME);
            Intent intent = new Intent(context,ForceCheckService.class);
            context.startService(intent);
        }catch (Exception e){
        }
    }


    /**
     * onHandleIntent returns as soon as the request is subscribed; the response arrives later
     * through the Observer.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        //call the api and get the version information
       ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class).getSupportedVersionList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Observer<Response<List<AppVersion>>>() {
                   @Override
                   public void onSubscribe(Disposable d) {

                   }
                   @Override
                   public void onNext(Response<List<AppVersion>> listResponse) {
                       try{
                           if(listResponse.code()==200)
                           {
                               List<AppVersion> appVersionList=listResponse.body();
                               checkForVersion(appVersionList);
                           }
                       }catch (Exception e){e.printStackTrace();}


                   }
                   @Override
                   public void onError(Throwable e) {

                   }
                   @Override
                   public void onComplete() {

                   }
               });


    }
    /**
     * The first list entry whose version matches the installed one, ignoring case, decides the
     * outcome, checked in the order maintenance, unsupported, latest; if no entry decides, an
     * update is flagged. Example: installed 2.1 checked against entries 2.1 (supported, not
     * latest, no maintenance card) and 2.2 (latest) matches no rule, so LAST_SYNC_TIME is stamped
     * and isUpdateAvailable becomes true.
     */
    private void checkForVersion(List<AppVersion> appVersionList)
    {
        String appVersion=null;
        try {
            PackageInfo pInfo = ForceCheckService.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;

        }catch (PackageManager.NameNotFoundException e){
            SharedPrefController sharedPreferencesController = SharedPrefController.getSharedPreferencesController(this);
            sharedPreferencesController.setLongValue(LAST_SYNC_TIME,System.currentTimeMillis());
        }catch (Exception e){e.printStackTrace();}

        for(AppVersion version:appVersionList)
        {
            // showMaintenanceCard is a string here, so only the text "true", in any case, counts.
            if(appVersion.equalsIgnoreCase(version.getAppVersion())&&version.getShowMaintenanceCard().equalsIgnoreCase("true"))
            {

                Belmevik.getInstance().isMaintenance=true;
                return;
            }
            else if(appVersion.equalsIgnoreCase(version.getAppVersion())&&!version.getIsSupported()) {
                //app version is same--force update the app
                Belmevik.getInstance().isForceUpdate=true;
                return;
            }
            else if(version.getIsLatest() && version.getAppVersion().equalsIgnoreCase(appVersion))
            {
                //app is on the latest version
                SharedPrefController sharedPreferencesController = SharedPrefController.getSharedPreferencesController(this);
                sharedPreferencesController.setLongValue(LAST_SYNC_TIME,System.currentTimeMillis());
                return;
            }
        }
        // Reached when no entry returned early, including when the installed version is absent
        // from the list.
        SharedPrefController sharedPreferencesController = SharedPrefController.getSharedPreferencesController(this);
        sharedPreferencesController.setLongValue(LAST_SYNC_TIME,System.currentTimeMillis());
        Belmevik.getInstance().isUpdateAvailable=true;

    }

}
