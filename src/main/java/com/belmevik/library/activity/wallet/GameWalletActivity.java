/*
 * Shows the game-earnings balance to two decimals, a two-tab history of earnings and transfers,
 * and a button that opens the transfer screen. onCreate asks for an untitled window with a
 * transparent background before setContentView, then sizes the window to full width and content
 * height. initUI shows the stored balance and builds the pager at once. When online, it also
 * fetches the history on an io thread, appends it on the main thread to gameEarnningArrayList,
 * publishes it to TemporaryCache and builds the pager again. onResume refreshes the balance, and a
 * true boolean extra under ReferralWalletActivity.TAG_TRANSFER opens the transfer tab.
 */
package com.belmevik.library.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.activity.wallet.gameWallet.GameEarningFragment;
import com.belmevik.library.activity.wallet.gameWallet.GameTRNHistoryFragment;
import com.belmevik.library.admob.AdMobController;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.GameEarnning;
import com.belmevik.library.model.UserWallet;
import com.belmevik.library.service.WalletIntentService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.TemporaryCache;
import com.belmevik.library.widget.circleindicator.WhorlView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Response;

public class GameWalletActivity extends BelmevikActivity {
    private Context context;
    private TextView tv_walletAmount;
    AdMobController adMobController;
    WhorlView whorlView;
    LinearLayout linearViewPager;
    /**
     * Filled only by appending in the history callback, and the same list object is given to
     * TemporaryCache.
     */
    private ArrayList<GameEarnning> gameEarnningArrayList = new ArrayList<>();
    boolean admobShown = false;
    private Disposable historyDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // requestWindowFeature has to run before setContentView or Android throws. Any failure
        // here is only printed, and the layout is still set.
        try {
            if (getWindow() != null) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_sdk_game_wallet);
        // Called after setContentView, so the window spans the full width but is only as tall as
        // its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initUI();
        WalletIntentService.startService(true);
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Game_Earning_Screen");
        LifeCycleHelper lifeCycleHelper = new LifeCycleHelper(GameWalletActivity.this);
        lifeCycleHelper.registerGameReciever();
    }

    /*
    * initiliaze UI
    */
    private void initUI() {

        GlideHelper.setImageDrawable(GameWalletActivity.this, R.drawable.sdk_back_arrow, (ImageView) findViewById(R.id.iv_backButton));
        GlideHelper.setImageDrawable(GameWalletActivity.this, R.drawable.sdk_ic_wallet, (ImageView) findViewById(R.id.iv_walletIcon));
        whorlView = (WhorlView) findViewById(R.id.whorlView);
        linearViewPager = (LinearLayout) findViewById(R.id.linearViewPager);
        setWalletDetails();
        // Built before the request, so the tabs exist even offline. A successful response builds
        // the pager again with a new adapter.
        setCoinViewPager();
        if (AndroidUtils.isInternetOn(context)) {
            getGameWalletHistory();
        } else {
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    /*
    * show the wallet balance
    * */
    private void setWalletDetails() {
        final UserWallet userWallet = AndroidUtils.getUserWallet(context);
        if (userWallet != null) {
            tv_walletAmount = (TextView) findViewById(R.id.tv_walletAmount);
            // %.2f rounds to two places in the default locale. For example, 12.5 becomes "12.50",
            // which is then placed into the sdk_rupees format string.
            String amount = String.format("%.2f", userWallet.getWalletBalanec());
            tv_walletAmount.setText(context.getString(R.string.sdk_rupees,amount + ""));
        }


    }

    /**
     * Passes false as the redemption type, where the referral screen passes true. The caller's
     * class name goes under "coming_activity".
     */
    public void onTransferWalletMoney(View view) {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Transfer_Game_Earning");
        Intent intent = new Intent(this, TransferActivity.class);
        intent.putExtra(TransferActivity.TAG_REDEEMPTION_TYPE, false);
        intent.putExtra("coming_activity", GameWalletActivity.class.getName());
        startActivity(intent);
    }

    /*
    * finish activity
    */
    public void onBackClick(View view) {
        finish();
    }

    /**
     * Has no isCircling check, so each call restarts the spinner and hides the pager.
     */
    private void showProgress() {
        if (whorlView != null) {
            whorlView.setVisibility(View.VISIBLE);
            linearViewPager.setVisibility(View.GONE);
            whorlView.start();
        }
    }

    private void dismissProgress() {
        if (whorlView != null) {
            whorlView.stop();
            whorlView.setVisibility(View.GONE);
            linearViewPager.setVisibility(View.VISIBLE);

        }
    }

    /*
  * method call for game wallet history
  *
  * */
    private void getGameWalletHistory() {
        showProgress();
        final String userId = AndroidUtils.getUserId(context);
        Observable<Response<ArrayList<GameEarnning>>> observable = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class).getWalletHistory(userId);
        // The network call runs on an io thread, and the results come back on the main thread for
        // the view updates.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ArrayList<GameEarnning>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        historyDisposable = d;
                    }

                    @Override
                    public void onNext(Response<ArrayList<GameEarnning>> response) {
                        // The spinner stops before the body check, so an error response with a
                        // null body still stops it and keeps the pager built by initUI.
                        dismissProgress();
                        if (response.body() != null) {
                            gameEarnningArrayList.addAll(response.body());
                            // The cache is filled before setCoinViewPager creates fresh fragments.
                            TemporaryCache.getInstance().setGameEarnnings(gameEarnningArrayList);
                            setCoinViewPager();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only stops the spinner. The pager from initUI stays,
                        // with no new data added.
                        dismissProgress();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Also runs right after onCreate and again on return from the transfer screen, so the shown
     * balance follows the stored wallet. Any failure is only printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            setWalletDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels an unfinished history request so its callbacks do not touch destroyed views.
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
        super.onDestroy();
    }

    /*
    * attach history fragments to viewpager
    * */
    private void setCoinViewPager() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        AppFragmentAdapter adapter = new AppFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(GameEarningFragment.newInstance(), getString(R.string.sdk_EarningHistory));
        adapter.addFragment(GameTRNHistoryFragment.newInstance(), getString(R.string.sdk_TransferHistory));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Only an extra under TAG_TRANSFER that is both present and true selects index 1, the
        // transfer tab. Because this method runs on both builds, the tab is chosen again after the
        // data arrives.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(ReferralWalletActivity.TAG_TRANSFER)) {
                if (extras.getBoolean(ReferralWalletActivity.TAG_TRANSFER)) {
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }
}
