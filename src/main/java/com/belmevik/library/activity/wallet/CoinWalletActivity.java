/*
 * Shows the user's coin balance and a two-tab history of coins earned and coins used, and holds a
 * rewarded-video flow whose state lives in shared preferences. onCreate inflates the layout,
 * builds the UI from the locally stored wallet, starts a shimmer animation, clears the alternating
 * watched-video flag once the ad timer has passed, and starts the wallet service. The history
 * request runs on the io scheduler and reports on the main thread, where the rows are appended to
 * coinHistories, published to TemporaryCache and only then turned into the tabbed pager. The
 * preference keys "AdWatchtimer", "watchedVideosCoinWallet" and "MaxVideos" carry the video state
 * between calls and between launches.
 */
package com.belmevik.library.activity.wallet;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.activity.wallet.coinWallet.CoinEarningFragment;
import com.belmevik.library.activity.wallet.coinWallet.CoinUseFragment;
import com.belmevik.library.admob.AdMobController;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.dialog.DialogComingVideo;
import com.belmevik.library.dialog.DialogWatchedAllVideos;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.CoinHistory;
import com.belmevik.library.model.UserWallet;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.rewardedVideo.RewardedVideoController;
import com.belmevik.library.service.WalletIntentService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.utils.ShimmerLayout;
import com.belmevik.library.utils.TemporaryCache;
import com.belmevik.library.widget.circleindicator.WhorlView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class CoinWalletActivity extends BelmevikActivity implements View.OnClickListener {
    private String TAG = CoinWalletActivity.class.getSimpleName();
    AdMobController adMobController;
    TabLayout tabLayout;
    private Context context;
    ViewPager viewPager;
    /**
     * Filled only by appending in the history callback, and the same list object is handed to
     * TemporaryCache.
     */
    private ArrayList<CoinHistory> coinHistories = new ArrayList<>();
    private TextView tv_walletAmount;
    WhorlView whorlView;
    private WhorlView progressBar;
    LinearLayout linearViewPager;
    /**
     * Starts at 0 and changes only when watchVideos finds quiz settings in the master data.
     * Otherwise it keeps its last value, so with no settings a stored count of 0 is not below a
     * limit of 0 and the all-watched dialog shows.
     */
    int maxVideos;
    /**
     * Set true when a coin update returns a body and false on a network error, so it tracks the
     * last update attempt.
     */
    boolean admobShown = false;
    private RewardedVideoController mRewardedVideoAd;
    /**
     * Kept so onDestroy can cancel an in-flight history request before its callbacks touch views
     * of a destroyed activity.
     */
    private Disposable historyDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_coin_wallet);
        admobShown = false;
        initUI();
        // Must come after setContentView, because it looks up the shimmer layout in the inflated
        // view tree.
        shimmerEffect();
        // Runs before any video attempt, so changeAd sees a cleared flag once the stored timer has
        // expired.
        resetVideoCounter();
        WalletIntentService.startService(true);
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Coin_Earning_Screen");
        LifeCycleHelper lifeCycleHelper = new LifeCycleHelper(CoinWalletActivity.this);
        lifeCycleHelper.registerGameReciever();
    }

    private void shimmerEffect() {
        ShimmerLayout mShimmerLayout = (ShimmerLayout) findViewById(R.id.sl_coinWallet);
        mShimmerLayout.setShimmerColor(getResources().getColor(R.color.sdk_whiteColor));
        mShimmerLayout.startShimmerAnimation();
    }
    /*
    * initiliaze UI
    */
    private void initUI() {
        // Assigned first because the wallet, internet and user-id lookups below, and every later
        // method, read this field.
        context = this;

        GlideHelper.setImageDrawable(CoinWalletActivity.this, R.drawable.sdk_back_arrow, (ImageView) findViewById(R.id.iv_backButton));
        GlideHelper.setImageDrawable(CoinWalletActivity.this, R.drawable.sdk_ic_coin_stack, (ImageView) findViewById(R.id.iv_walletIcon));
        GlideHelper.setImageDrawable(CoinWalletActivity.this, R.drawable.sdk_wallet_watch_video, (ImageView) findViewById(R.id.iv_walletWatchVideo));

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        whorlView = (WhorlView) findViewById(R.id.whorlView);

        linearViewPager = (LinearLayout) findViewById(R.id.linearViewPager);

        ((ImageView) findViewById(R.id.iv_walletWatchVideo)).setOnClickListener(CoinWalletActivity.this);
        ((RelativeLayout) findViewById(R.id.watch_video_rl)).setOnClickListener(CoinWalletActivity.this);

        // If no wallet is stored, tv_walletAmount stays null and the balance view keeps the text
        // from the layout.
        final UserWallet userWallet = AndroidUtils.getUserWallet(context);

        if (userWallet != null) {
            tv_walletAmount = (TextView) findViewById(R.id.tv_walletAmount);

            // Concatenating with an empty string passes text to setText, so the balance is never
            // read as a string resource id.
            tv_walletAmount.setText(userWallet.getCoinBalance() + "");
        }
        // When offline, no request is made and the pager never gets an adapter, so the tabs stay
        // empty for the life of this screen.
        if (AndroidUtils.isInternetOn(context)) {
            getCoinEarnHistory();
        } else {
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * The isCircling check stops a second call from restarting a spinner that is already running.
     * The pager is hidden while it runs.
     */
    private void showProgress() {
        if (whorlView != null && !whorlView.isCircling()) {
            whorlView.setVisibility(View.VISIBLE);
            linearViewPager.setVisibility(View.GONE);
            whorlView.start();
        }
    }

    public void dismissProgress() {
        if (whorlView != null) {
            whorlView.stop();
            whorlView.setVisibility(View.GONE);
            linearViewPager.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Removes the watch-video row's click listener while the spinner runs, so repeated taps start
     * nothing more. dismissProgressAd reattaches it. Unlike showProgress, this leaves the pager
     * visible.
     */
    private void showProgressAd() {
        if (whorlView != null && !whorlView.isCircling()) {


            ((RelativeLayout) findViewById(R.id.watch_video_rl)).setOnClickListener(null);
            whorlView.setVisibility(View.VISIBLE);
            whorlView.start();
        }
    }

    public void dismissProgressAd() {
        if (whorlView != null) {
            whorlView.stop();

            ((RelativeLayout) findViewById(R.id.watch_video_rl)).setOnClickListener(CoinWalletActivity.this);
            whorlView.setVisibility(View.GONE);

        }
    }

    /**
     * A new adapter replaces any earlier one. The earning tab is index 0 and the used tab is index
     * 1.
     */
    private void setCoinViewPager() {

        AppFragmentAdapter adapter = new AppFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(CoinEarningFragment.newInstance(), getString(R.string.sdk_EarningHistory));
        adapter.addFragment(CoinUseFragment.newInstance(), getString(R.string.sdk_coinUsedHistory));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /*
    * method call for coin history
    *
    * */
    private void getCoinEarnHistory() {
        showProgress();
        final String userId = AndroidUtils.getUserId(context);
        Observable<Response<ArrayList<CoinHistory>>> observable = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class).getCoinHistory(userId);

        // The request runs on an io thread and the callbacks run on the main thread, which the
        // view changes inside them require.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ArrayList<CoinHistory>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        historyDisposable = d;
                    }

                    @Override
                    public void onNext(Response<ArrayList<CoinHistory>> response) {
                        // The spinner is stopped before the body check, so it also stops for error
                        // codes, where Retrofit gives a null body and no pager is built.
                        dismissProgress();
                        if (response.body() != null) {
                            Logger.e(TAG, response.body().toString());
                            coinHistories.addAll(response.body());
                            // The cache already holds the list before setCoinViewPager creates the
                            // fragments.
                            TemporaryCache.getInstance().setCoinHistories(coinHistories);
                            setCoinViewPager();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only stops the spinner. No message is shown and the
                        // pager stays empty.
                        dismissProgress();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Every registered click, from the icon or the row, opens the install-campaign screen. The
     * clicked view is not checked.
     */
    @Override
    public void onClick(View v) {
        AndroidUtils.startActivity(context, EarnCoinInstallCampaignActivity.class);
    }

    private void watchVideos() {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Watch_Video_Coin_Earning_Screen");
        // The attempt time is saved before the limit check, so it is updated even when the
        // all-watched dialog appears.
        SharedPrefController.getSharedPreferencesController(CoinWalletActivity.this).setLongValue("watch_rewarded_videos_time", System.currentTimeMillis());
        MasterDataHolder masterData = AndroidUtils.getMasterData(context);
        if (masterData != null && masterData.getQuiz() != null) {
            maxVideos = masterData.getQuiz().getMaxVideos();

        }

        // The stored watch count is compared with the limit. For example, with a limit of 5, a
        // count of 3 goes on to changeAd and a count of 5 shows the all-watched dialog.
        if (SharedPrefController.getSharedPreferencesController(CoinWalletActivity.this).getInt("MaxVideos") < maxVideos) {
            changeAd();
        } else {
            DialogWatchedAllVideos dialogWatchedAllVideos = new DialogWatchedAllVideos(CoinWalletActivity.this);
            dialogWatchedAllVideos.show();
        }
    }

    /**
     * Both branches act the same way. If "AdWatchtimer" lies in the past, the ad spinner shows and
     * the flag flips. Otherwise a dialog shows the wait time from getVideoTime.
     */
    private void changeAd() {


        // The flag alternates on each allowed attempt: false becomes true, and the next attempt
        // turns it back to false. Only the true branch also checks isFinishing.
        if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue("watchedVideosCoinWallet")) {

            if (!isFinishing()) {
                if (SharedPrefController.getSharedPreferencesController(CoinWalletActivity.this).getLongValue("AdWatchtimer") < System.currentTimeMillis()) {

                    showProgressAd();
                    SharedPrefController.getSharedPreferencesController(context).setBoolean("watchedVideosCoinWallet", false);
                } else {
                    int videoTime = AndroidUtils.getVideoTime(CoinWalletActivity.this);
                    DialogComingVideo dialogComingVideo = new DialogComingVideo(CoinWalletActivity.this, videoTime);
                    dialogComingVideo.show();
                }
            }
        } else {

            // When the flag is false, the dialog can show even while the activity is finishing,
            // because this branch has no isFinishing check.
            if (SharedPrefController.getSharedPreferencesController(CoinWalletActivity.this).getLongValue("AdWatchtimer") < System.currentTimeMillis()) {
                showProgressAd();
                SharedPrefController.getSharedPreferencesController(context).setBoolean("watchedVideosCoinWallet", true);
            } else {
                int videoTime = AndroidUtils.getVideoTime(CoinWalletActivity.this);
                DialogComingVideo dialogComingVideo = new DialogComingVideo(CoinWalletActivity.this, videoTime);
                dialogComingVideo.show();
            }
        }

    }

    /**
     * The request is disposed before super.onDestroy, so no history callback runs against the
     * torn-down views.
     */
    @Override
    protected void onDestroy() {
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Sends the amount as a string, together with the fixed source label "Rewarded Videos-1" and
     * the service app name. An HTTP 200 reply carries the new balance as plain text.
     */
    public void UpdateCoin(int amount) {

        String telephonyId = AndroidUtils.getUserId(CoinWalletActivity.this);
        ApiClient.ApiInterface apiInterface = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        String name = getString(R.string.sdk_app_name_service);
        apiInterface.UpdateCoinOnServer(telephonyId, String.valueOf(amount), "Rewarded Videos-1", name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<ResponseBody> responseBodyResponse) {
                        try {
                            if (responseBodyResponse.code() == 200) {
                                // The body can be read only once. A 200 reply with no body throws
                                // here, and the empty catch below ignores it.
                                String balance = responseBodyResponse.body().string();
                                if (balance != null) {
                                    // Set before parsing, so it stays true even when the text is
                                    // not a number.
                                    admobShown = true;
                                    // The trimmed text is parsed as a long, so a non-numeric body
                                    // throws. The catch below swallows it. Example: "150" is
                                    // stored as 150 and shown as "150".
                                    if (Long.parseLong(balance.trim()) >= 0) {

                                        // A negative balance is neither stored nor shown. The view
                                        // gets the untrimmed body text, while the stored value is
                                        // the trimmed, parsed one.
                                        SharedPrefController.getSharedPreferencesController(CoinWalletActivity.this).setLongValue("com.belmevik.library.Coins", Long.parseLong(balance.trim()));
                                        TextView coinAmount = (TextView) findViewById(R.id.tv_walletAmount);
                                        coinAmount.setText(balance);
                                    }
                                }
                            }

                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only transport failures reach here. Non-200 codes arrive in onNext and
                        // leave admobShown unchanged.
                        admobShown = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    private void resetVideoCounter() {
        long adWatchTimer = SharedPrefController.getSharedPreferencesController(CoinWalletActivity.this).getLongValue("AdWatchtimer");
        long userWatchedVideoTime = adWatchTimer - System.currentTimeMillis();


        // Once the timer has passed, the flag is cleared so the next allowed attempt takes the
        // false branch in changeAd.
        if (adWatchTimer < System.currentTimeMillis()) {
            SharedPrefController.getSharedPreferencesController(this).setBoolean("watchedVideosCoinWallet", false);
        }
    }
}
