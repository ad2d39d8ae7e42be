/*
 * Screen for earning coins by watching rewarded videos. It shows the stored coin balance and gates
 * the watch action on a daily count cap, a cooldown timestamp and a toggled flag, all kept in
 * shared preferences. onCreate resets the daily count when the last tap wasn't today and clears
 * the flag once the cooldown has passed. onClick reads the cap from master data, then shows
 * progress with the buttons detached, or a waiting dialog, or an all-watched dialog. UpdateCoin
 * posts a reward and stores the balance the server returns, and each onResume compares the device
 * clock with server time. Both network subscriptions go into one composite that is disposed in
 * onDestroy.
 */
package com.belmevik.library.activity.earncoins;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.dialog.DialogComingVideo;
import com.belmevik.library.dialog.DialogIncorrectTime;
import com.belmevik.library.dialog.DialogWatchedAllVideos;
import com.belmevik.library.launchQuizGame.GameStartReciever;
import com.belmevik.library.model.TimeData;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.rewardedVideo.RewardedVideoController;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.utils.ShimmerLayout;
import com.belmevik.library.utils.TemporaryCache;
import com.belmevik.library.widget.circleindicator.WhorlView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class EarnCoinActivity extends BelmevikActivity implements View.OnClickListener {

    private static final String TAG = "EarnCoinActivity";
    private ImageView ivBackbtn;
    private WhorlView progressBar;
    int count = 0;
    private RewardedVideoController mRewardedVideoAd;
    private Context context;
    /**
     * Stays 0 unless master data supplies a quiz cap; with 0, the stored count is never below it,
     * so every tap shows the all-watched dialog.
     */
    private int maxVideos;
    private GameStartReciever gameStartReciever;
    /**
     * Set true once a coin update returns a 200 body and false on a request error; onCreate resets
     * it.
     */
    boolean admobShown = false;
    /**
     * Holds both the coin update and the time check; disposing it in onDestroy stops late
     * responses from touching the finished activity, and a disposed composite also rejects later
     * additions.
     */
    private final CompositeDisposable updateCoinDisposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_earn_coins);
        count = 0;
        context = this;
        admobShown = false;

        TextView coins_tv = (TextView) findViewById(R.id.coins_added_tv);
        // Shows the last balance saved by UpdateCoin, not a fresh server value.
        long l = SharedPrefController.getSharedPreferencesController(this).getLongValue("com.belmevik.library.Coins");
        coins_tv.setText(l + "");

        ivBackbtn = (ImageView) findViewById(R.id.ivBackbtn);

        findViewById(R.id.ivWalletIcon).setOnClickListener(this);
        findViewById(R.id.tvWatchVideo).setOnClickListener(this);

        progressBar = (WhorlView) findViewById(R.id.progressbar);
        // Runs before any tap so that an expired cooldown has already cleared the watchedVideos
        // flag.
        resetVideoCounter();
        ivBackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EarnCoinActivity.this.finish();
            }
        });
        // Resets the daily count to 0 unless the last recorded tap was earlier today.
        showRewardedVideosCoin();
        shimmerEffect();

        LifeCycleHelper lifeCycleHelper = new LifeCycleHelper(EarnCoinActivity.this);
        lifeCycleHelper.registerGameReciever();

    }


    private void showAd() {

    }


    private void shimmerEffect() {
        ShimmerLayout mShimmerViewContainer = (ShimmerLayout) findViewById(R.id.sl_videoIcon);
        mShimmerViewContainer.setShimmerColor(getResources().getColor(R.color.sdk_grey_lightest));
        mShimmerViewContainer.startShimmerAnimation();


        ShimmerLayout shimmerLayout = (ShimmerLayout) findViewById(R.id.sl_btn_watchVideo);
        shimmerLayout.setShimmerColor(getResources().getColor(R.color.sdk_pale_yellow));
        shimmerLayout.startShimmerAnimation();

    }

    @Override
    public void onClick(View v) {
        // The event and the tap time are recorded before any check, so a tap that ends in a dialog
        // still marks today as active for showRewardedVideosCoin.
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Watch_Videos_Reward");
        SharedPrefController.getSharedPreferencesController(this).setLongValue("watch_rewarded_videos_time", System.currentTimeMillis());
        MasterDataHolder masterData = AndroidUtils.getMasterData(context);
        if (masterData!=null){
            if (masterData.getQuiz()!=null){
                maxVideos = masterData.getQuiz().getMaxVideos();
            }
        }

        // Example: a stored count of 3 with a cap of 5 proceeds; a count of 5 with a cap of 5
        // shows the all-watched dialog.
        if (SharedPrefController.getSharedPreferencesController(this).getInt("MaxVideos") < maxVideos) {
            boolean watchedVideos = SharedPrefController.getSharedPreferencesController(this).getBooleanValue("watchedVideos");
            if (!watchedVideos) {

                // The cooldown preference holds an epoch-millis deadline; only once it lies in the
                // past may a new video start.
                if (SharedPrefController.getSharedPreferencesController(this).getLongValue("AdWatchtimer") < System.currentTimeMillis()) {//current time

                    showProgress();
                    // Detaching both buttons stops a second tap from starting another run;
                    // dismissProgress attaches them again.
                    findViewById(R.id.ivWalletIcon).setOnClickListener(null);
                    findViewById(R.id.tvWatchVideo).setOnClickListener(null);
                    // Flips the flag to true; the matching branch below flips it back to false, so
                    // with the cooldown over, both states lead to the same progress path.
                    SharedPrefController.getSharedPreferencesController(this).setBoolean("watchedVideos", true);

                } else {
                    // The wait length passed to the dialog comes from AndroidUtils.getVideoTime.
                    int waitingTime = AndroidUtils.getVideoTime(this);
                    DialogComingVideo coming = new DialogComingVideo(this, waitingTime);
                    coming.show();
                }

            } else {

                // watchedVideos is always true in this branch; the isFinishing check keeps
                // progress and dialogs off a closing activity.
                if (watchedVideos && !isFinishing()) {
                    if (SharedPrefController.getSharedPreferencesController(this).getLongValue("AdWatchtimer") < System.currentTimeMillis()) {
                        showProgress();
                        findViewById(R.id.ivWalletIcon).setOnClickListener(null);
                        findViewById(R.id.tvWatchVideo).setOnClickListener(null);
                        SharedPrefController.getSharedPreferencesController(this).setBoolean("watchedVideos", false);

                    } else {
                        int waitingTime = AndroidUtils.getVideoTime(this);
                        DialogComingVideo coming = new DialogComingVideo(this, waitingTime);
                        coming.show();
                    }
                }

            }
        } else {
            DialogWatchedAllVideos videosDialog = new DialogWatchedAllVideos(EarnCoinActivity.this);
            videosDialog.show();
        }
    }

    /**
     * Compares YEAR and DAY_OF_YEAR of the last tap with now in the device time zone. A tap at
     * 23:50 yesterday, or none at all (0), resets the daily count to 0, while a tap earlier today
     * keeps it.
     */
    private void showRewardedVideosCoin() {

        long miliseconds = SharedPrefController.getSharedPreferencesController(this).getLongValue("watch_rewarded_videos_time");
        boolean b = false;
        if (miliseconds != 0) {
            // Create a calendar object representing the current date
            Calendar now = Calendar.getInstance();
            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(miliseconds);
            if((now.get(Calendar.YEAR) == cal1.get(Calendar.YEAR)) && (now.get(Calendar.DAY_OF_YEAR) == cal1.get(Calendar.DAY_OF_YEAR))) {
                b = true;
            }
        }
        if(!b){
            SharedPrefController.getSharedPreferencesController(this).setInt("MaxVideos", 0);
        }
    }

    /**
     * Sends the user id, the amount, a fixed reason label and the app name. On HTTP 200 the body
     * is read as the new balance: " 150\n" trims to 150, which is saved and shown. A negative
     * value is ignored, and a non-numeric body throws inside the try, so the balance stays
     * unchanged.
     */
    public void UpdateCoin(final int Coins) {
        String userId = AndroidUtils.getUserId(EarnCoinActivity.this);

        ApiClient.ApiInterface apiInterface = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        String appName = context.getString(R.string.sdk_app_name_service);
        apiInterface.UpdateCoinOnServer(userId, String.valueOf(Coins), "Rewarded Videos-1",appName )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        updateCoinDisposables.add(d);
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        try {

                            if (response.code() == 200) {
                                String s = response.body().string();
                                if (s != null) {
                                    // Set before parsing, so it is true even when the body turns
                                    // out non-numeric or negative.
                                    admobShown = true;
                                    if (Long.parseLong(s.trim()) >= 0) {
                                        SharedPrefController.getSharedPreferencesController(EarnCoinActivity.this).setLongValue("com.belmevik.library.Coins", Long.parseLong(s.trim()));
                                        TextView coins_tv = (TextView) findViewById(R.id.coins_added_tv);
                                        // Displays the untrimmed body, while the trimmed value is
                                        // what gets stored.
                                        coins_tv.setText(s);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves the stored balance and the display as they were.
                        admobShown = false;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Guarded by the null check, so before the view is bound it neither shows progress nor
     * detaches the buttons.
     */
    public void showProgress() {
        if (progressBar != null) {
            findViewById(R.id.ivWalletIcon).setOnClickListener(null);
            findViewById(R.id.tvWatchVideo).setOnClickListener(null);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.start();
        }
    }

    /**
     * Re-attaches this activity as the click handler, undoing the detaching done in onClick and
     * showProgress.
     */
    public void dismissProgress() {
        if (progressBar != null) {
            findViewById(R.id.ivWalletIcon).setOnClickListener(EarnCoinActivity.this);
            findViewById(R.id.tvWatchVideo).setOnClickListener(EarnCoinActivity.this);
            progressBar.stop();
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Once the cooldown deadline has passed, the flag is cleared, so the next tap takes the first
     * branch of onClick.
     */
    private void resetVideoCounter() {
        long timer = SharedPrefController.getSharedPreferencesController(this).getLongValue("AdWatchtimer");
        Long time = timer - System.currentTimeMillis();
        if (timer < System.currentTimeMillis()) {
            SharedPrefController.getSharedPreferencesController(this).setBoolean("watchedVideos", false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a clock changed while the app was in the background is caught
        // on return.
        checkTime();
    }

    @Override
    protected void onDestroy() {
        updateCoinDisposables.dispose();
        super.onDestroy();
    }

    public void checkTime() {
        // Cleared before the request, so a failed or non-200 response leaves the flag false and
        // shows no dialog.
        TemporaryCache.getInstance().isIncorrectTime = false;
        // Captured before the request, so network latency adds to the measured difference.
        final long systemTime = System.currentTimeMillis();
        ApiClient.ApiInterface apiInterface = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        apiInterface.getCurrentTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<TimeData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        updateCoinDisposables.add(d);
                    }

                    @Override
                    public void onNext(Response<TimeData> value) {
                        try {
                            if (value.code() == 200) {
                                TimeData currentDateTime = value.body();
                                long time = currentDateTime.getCurrentDateTime().getTime();
                                // The tolerance is 2 minutes, 120000 ms, either way. Server
                                // 10:05:00 against device 10:02:00 gives 180000 ms, which is
                                // flagged; a 90000 ms gap is accepted.
                                if (time - systemTime > 2 * 60 * 1000) {
                                    TemporaryCache.getInstance().isIncorrectTime = true;
                                } else if (time - systemTime < -2 * 60 * 1000) {
                                    TemporaryCache.getInstance().isIncorrectTime = true;
                                } else {
                                    TemporaryCache.getInstance().isIncorrectTime = false;
                                }
                                if (TemporaryCache.getInstance().isIncorrectTime) {
                                    checkForIncorrectTime();
                                }
                            }
                        } catch (Exception e) {

                        }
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
     * The dialog cannot be cancelled, and any dismissal calls AppExit, so the screen cannot be
     * used with a skewed clock.
     */
    void checkForIncorrectTime() {
        if (TemporaryCache.getInstance().isIncorrectTime) {
            final DialogIncorrectTime dialog = new DialogIncorrectTime(this, "Warning: System time is incorrect :)");
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppExit();
                }
            });
            dialog.show();
        }
    }

    /**
     * Finishes this activity, brings up the home screen and then ends the whole process with
     * System.exit(0).
     */
    public void AppExit() {
        finish();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
        System.exit(0);
    }

}
