/*
 * Shows the stored coin balance and a list of install campaigns, and controls a watch-video button
 * with a watched-count limit and a stored wait time. On creation it wires up an EarnCoinPresenter.
 * The presenter loads campaigns from cache or server and calls back showProgress, showCampaign and
 * dismissProgress. On each resume it compares the device clock with the server's time, and a gap
 * over two minutes opens a non-cancelable warning that exits the app when dismissed. Network calls
 * run on RxJava io threads with results on the main thread, and their subscriptions go into one
 * CompositeDisposable cleared in onDestroy.
 */
package com.belmevik.library.activity.earncoins;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.BasePresenter;
import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.campaign.AdapterCampaignInstall;
import com.belmevik.library.campaign.Campaign;
import com.belmevik.library.campaign.CampaignUtils;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.dialog.DialogComingVideo;
import com.belmevik.library.dialog.DialogIncorrectTime;
import com.belmevik.library.dialog.DialogProgress;
import com.belmevik.library.dialog.DialogWatchedAllVideos;
import com.belmevik.library.launchQuizGame.GameStartReciever;
import com.belmevik.library.model.TimeData;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.rewardedVideo.RewardedVideoController;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.utils.TemporaryCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Serves as the EarnCoinView the presenter drives, as the click listener for the five watch-video
 * views, and as the adapter's listener for install-dialog dismissal.
 */
public class EarnCoinInstallCampaignActivity extends BelmevikActivity implements View.OnClickListener, EarnCoinContract.EarnCoinView, AdapterCampaignInstall.InstallDialogDismissListener {

    private static final String TAG = EarnCoinInstallCampaignActivity.class.getSimpleName();
    private EarnCoinPresenter earnCoinPresenter;
    private Context context;
    private TextView tvCoinEarned;
    private RecyclerView rvInstall;
    private DialogProgress dialogProgress;

    /**
     * Upper bound on watched videos, reloaded from master quiz data on each click; it keeps its
     * previous value, 0 at first, when that data is missing.
     */
    private int maxVideos;
    private GameStartReciever gameStartReciever;
    /**
     * Set true once UpdateCoin gets a 200 response with a body, and false when that request
     * errors.
     */
    boolean admobShown = false;
    private RewardedVideoController mRewardedVideoAd;
    /**
     * Holds every request subscription so onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    ImageView ivBackPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_watch_install_and_earn_coins);
        context = this;
        // setEarnCoinPresenter must run before init, because the presenter creates its model only
        // there; without it getAllCampaigns opens the progress dialog and never loads campaigns.
        earnCoinPresenter = new EarnCoinPresenter(this, this);
        earnCoinPresenter.setEarnCoinPresenter(earnCoinPresenter);
        init();
        getCampaignList();
        findViewById(R.id.cardWatchVideo).setOnClickListener(this);
        findViewById(R.id.relativeVideo).setOnClickListener(this);
        findViewById(R.id.ivItemWatchVideo).setOnClickListener(this);
        findViewById(R.id.tvItemWatchVideo).setOnClickListener(this);
        findViewById(R.id.btnItemVideo).setOnClickListener(this);
        // Created here so it exists before onStart registers it and onStop unregisters it.
        gameStartReciever = new GameStartReciever();
        // Clears the watched flag at startup if the stored wait time has already passed.
        resetVideoCounter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(GameStartReciever.START_GAME);
        // Registered on every onStart and unregistered on every onStop, so the two calls stay
        // paired across the activity's visible periods.
        registerReceiver(gameStartReciever, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (gameStartReciever != null) {
            unregisterReceiver(gameStartReciever);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending time and coin requests stops their main-thread callbacks from
        // reaching a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }


    @Override
    public void setPresenter(BasePresenter basePresenter) {

    }

    private void getCampaignList() {
        earnCoinPresenter.getAllCampaigns();
    }

    @Override
    public void init() {
        tvCoinEarned = (TextView) findViewById(R.id.tvCoinEarned);
        // The empty-string concatenation turns the long balance into text; TextView.setText with
        // an int would treat it as a resource id.
        tvCoinEarned.setText(earnCoinPresenter.getUserCoin() + "");
        rvInstall = (RecyclerView) findViewById(R.id.rvWatchInstall);
        // rvInstall must already be assigned, since a cache hit reaches showCampaign synchronously
        // during this call.
        getCampagins();
        ivBackPress = (ImageView) findViewById(R.id.ivBackPress);
        ivBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }

    @Override
    public void showCampaign(ArrayList<Campaign> campagins) {
        // The adapter gets the list CampaignUtils returns, not the presenter's list directly.
        ArrayList<Campaign> campaigns = new CampaignUtils(campagins, this).getCampaign();
        AdapterCampaignInstall adapterCampaignInstall = new AdapterCampaignInstall(this, campaigns, 0, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvInstall.setAdapter(adapterCampaignInstall);
        rvInstall.setLayoutManager(linearLayoutManager);
        // Dismissal of an install dialog comes back through onDismissProgress, which finishes this
        // activity.
        adapterCampaignInstall.setInstallDialogDismissListener(this);
    }

    @Override
    public void showProgress() {
        // One dialog instance is created lazily and reused for later requests.
        if (dialogProgress != null) {
            dialogProgress.show();
        } else {
            dialogProgress = new DialogProgress(this);
            dialogProgress.show();
        }

    }

    @Override
    public void dismissProgress() {
        // The isShowing check makes a dismiss with nothing on screen a no-op.
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
        }

    }

    @Override
    public void getCampagins() {
        earnCoinPresenter.getAllCampaigns();
    }

        @Override
        public void onClick (View v){
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Watch_Videos_Reward");
            // Stamps the click time that showRewardedVideosCoin reads to decide whether the stored
            // count belongs to today.
            SharedPrefController.getSharedPreferencesController(this).setLongValue("watch_rewarded_videos_time", System.currentTimeMillis());
            MasterDataHolder masterDataHolder = AndroidUtils.getMasterData(context);
            if (masterDataHolder != null && masterDataHolder.getQuiz() != null) {
                maxVideos = masterDataHolder.getQuiz().getMaxVideos();
            }
            // Count of videos already watched; example: maxVideos 5 and a stored 3 go on to the
            // timer check, while a stored 5 shows DialogWatchedAllVideos, as does a missing master
            // quiz with maxVideos still 0.
            int maxVideosWatch = SharedPrefController.getSharedPreferencesController(this).getInt("MaxVideos");
            if (maxVideosWatch < maxVideos) {
                boolean watchedVideos = SharedPrefController.getSharedPreferencesController(this).getBooleanValue("watchedVideos");
                // Both watchedVideos branches run the same timer check and differ only in which
                // way they flip the flag once the wait time has passed.
                if (!watchedVideos) {
                    Long AdWatchtimer = SharedPrefController.getSharedPreferencesController(this).getLongValue("AdWatchtimer");
                    // AdWatchtimer is compared with currentTimeMillis as an epoch-millisecond
                    // time; once it lies in the past a video load starts, otherwise
                    // DialogComingVideo opens with the value from getVideoTime.
                    if (AdWatchtimer < System.currentTimeMillis()) {
                        showProgress();
                        SharedPrefController.getSharedPreferencesController(this).setBoolean("watchedVideos", true);
                    } else {
                        int pos = AndroidUtils.getVideoTime(this);
                        new DialogComingVideo(this, pos).show();
                    }
                } else if (watchedVideos) {
                    // Skips opening a progress or waiting dialog on an activity that is already
                    // closing.
                    if (!isFinishing()) {
                        Long AdWatchtimer = SharedPrefController.getSharedPreferencesController(this).getLongValue("AdWatchtimer");
                        if (AdWatchtimer < System.currentTimeMillis()) {
                            showProgress();
                            SharedPrefController.getSharedPreferencesController(this).setBoolean("watchedVideos", false);
                        } else {
                            int pos = AndroidUtils.getVideoTime(this);
                            new DialogComingVideo(this, pos).show();
                        }
                    }
                }
            } else {
                new DialogWatchedAllVideos(this).show();
            }
        }

        private void showRewardedVideosCoin() {
            boolean isToday = false;
            long lastMonthlyTime = SharedPrefController.getSharedPreferencesController(this).getLongValue("watch_rewarded_videos_time");
            // A stored 0 means no click was ever stamped, so isToday stays false and the count is
            // reset.
            if (lastMonthlyTime != 0) {
                Calendar now = Calendar.getInstance();
                Calendar lastMonthlyDate = Calendar.getInstance();
                lastMonthlyDate.setTimeInMillis(lastMonthlyTime);
                // Same year and same day-of-year mean today; example: last click on day 200, now
                // day 201, gives false and the count goes back to 0.
                isToday = (
                        now.get(Calendar.YEAR) == lastMonthlyDate.get(Calendar.YEAR) &&
                                now.get(Calendar.DAY_OF_YEAR) == lastMonthlyDate.get(Calendar.DAY_OF_YEAR)
                );
            }
            if (!isToday) {
                SharedPrefController.getSharedPreferencesController(this).setInt("MaxVideos", 0);
            }
        }

        /**
         * Sends quizCoins as text to the server with the fixed label "Rewarded Videos-1" and the
         * app's service name, and shows the balance the server returns.
         */
        public void UpdateCoin(int quizCoins){
            String user_id = AndroidUtils.getUserId(this);
            Retrofit retrofit = ApiClient.get(Belmevik.getInstance().BASE_URL);
            ApiClient.ApiInterface apiInterface = retrofit.create(ApiClient.ApiInterface.class);
            String packageName = getString(R.string.sdk_app_name_service);
            apiInterface.UpdateCoinOnServer(user_id,String.valueOf(quizCoins),"Rewarded Videos-" + 1 , packageName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<Response<ResponseBody>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);

                        }

                        @Override
                        public void onNext(Response<ResponseBody> response) {
                            try {
                                if (response.code() == 200) {
                                    // Reads the whole response body as one string; a null body
                                    // throws here and the catch below swallows it.
                                    String resultNew = response.body().string();
                                    if (resultNew != null) {
                                        // Set before parsing, so a non-numeric body still leaves
                                        // admobShown true while the NumberFormatException is
                                        // swallowed.
                                        admobShown = true;
                                        // Example: a body of " 120\n" trims to "120", parses to
                                        // 120, and is stored as the balance the presenter's
                                        // getUserCoin reads.
                                        if (Long.parseLong(resultNew.trim()) >= 0) {
                                            SharedPrefController.getSharedPreferencesController(EarnCoinInstallCampaignActivity.this).setLongValue("com.belmevik.library.Coins", Long.parseLong(resultNew.trim()));
                                            TextView coins_added_tv = (TextView) findViewById(R.id.coins_added_tv);
                                            coins_added_tv.setText(resultNew);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            admobShown = false;
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

        private void resetVideoCounter () {
            Long AdWatchtimer = SharedPrefController.getSharedPreferencesController(this).getLongValue("AdWatchtimer");
            // The remaining milliseconds are computed but not read in this method.
            Long remMiliSecond = AdWatchtimer - System.currentTimeMillis();
            // Once the wait time is in the past the flag is cleared, so the next click takes the
            // first branch of onClick.
            if (AdWatchtimer < System.currentTimeMillis()) {
                SharedPrefController.getSharedPreferencesController(this).setBoolean("watchedVideos", false);
            }
        }

        @Override
        protected void onResume () {
            super.onResume();
            // Runs the clock check on every return to the foreground, not only at creation.
            checkTime();
        }

        public void checkTime () {
            // Reset first so a result from an earlier check cannot trigger the warning while this
            // request is pending.
            TemporaryCache.getInstance().isIncorrectTime = false;
            // Captured before the request is sent, so the round-trip delay adds to the measured
            // gap.
            final long systemTime = System.currentTimeMillis();
            Retrofit retrofit = ApiClient.get(Belmevik.getInstance().BASE_URL);
            ApiClient.ApiInterface apiInterface = retrofit.create(ApiClient.ApiInterface.class);
            apiInterface.getCurrentTime().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<Response<TimeData>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);

                        }

                        @Override
                        public void onNext(Response<TimeData> dtResponse) {
                            try {
                                if (dtResponse.code() == 200) {
                                    try {
                                        // Example: a server time 150000 ms ahead of systemTime
                                        // gives 150000 > 120000 and flags the clock, while a gap
                                        // of 90000 ms in either direction passes.
                                        TimeData timeData = dtResponse.body();
                                        // server and device clocks may differ by at most two minutes
                                        if (timeData.getCurrentDateTime().getTime() - systemTime > 120000) {
                                            TemporaryCache.getInstance().isIncorrectTime = true;
                                        } else if (timeData.getCurrentDateTime().getTime() - systemTime < -120000) {
                                            TemporaryCache.getInstance().isIncorrectTime = true;
                                        } else {
                                            TemporaryCache.getInstance().isIncorrectTime = false;
                                        }

                                        if (TemporaryCache.getInstance().isIncorrectTime) {
                                            checkForIncorrectTime();
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        // A failed time request leaves the flag false, so no warning is shown.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    void checkForIncorrectTime(){
        if(TemporaryCache.getInstance().isIncorrectTime == true){

            DialogIncorrectTime incorrectTimeDialog = new DialogIncorrectTime(this, "Warning: System time is incorrect :)");
            // Non-cancelable, so back or an outside touch cannot close it; any dismissal path goes
            // through AppExit.
            incorrectTimeDialog.setCancelable(false);
            incorrectTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppExit();
                }
            });
            incorrectTimeDialog.show();
        }
    }

    public void AppExit() {
        finish();
        // Brings up the home screen, then System.exit(0) ends the whole process, not only this
        // activity.
        Intent homeintent = new Intent( Intent.ACTION_MAIN);
        homeintent.addCategory( Intent.CATEGORY_HOME );
        homeintent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(homeintent);
        finish();
        System.exit(0);
    }

    private void showAd() {

    }
        @Override
        public void onDismissProgress () {
            finish();
        }

        private void callAdMob () {

        }
    }
