/*
 * Shows the referral balance to two decimals and a two-tab history of referral earnings and
 * transfers, and opens the transfer screen in referral mode. onCreate sets the layout, then initUI
 * shows the stored balance and, when online, requests the referral history. The response is
 * handled on the main thread: it is appended to gameEarnningArrayList, published to
 * TemporaryCache, and only then used to build the pager. Unlike the game screen, the pager is
 * built only after a successful response.
 */
package com.belmevik.library.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.activity.wallet.referralEarning.ReferralEarningFragment;
import com.belmevik.library.activity.wallet.referralEarning.ReferralTransferFragment;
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

public class ReferralWalletActivity extends BelmevikActivity {
    /**
     * Key for a boolean extra. When it is true, the pager opens on its second tab, and
     * GameWalletActivity reads the same key. The field is static but not final.
     */
    public static String TAG_TRANSFER = "transfer";
    Context context;
    TextView tv_walletAmount;
    AdMobController adMobController;
    WhorlView whorlView;
    LinearLayout linearViewPager;
    /**
     * Appended to on each successful response, and the same list object is given to
     * TemporaryCache.
     */
    private ArrayList<GameEarnning> gameEarnningArrayList = new ArrayList<>();
    boolean admobShown = false;
    private Disposable historyDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_referral_wallet);
        context = this;
        initUI();
        WalletIntentService.startService(true);
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Referrral_Earning_Screen");
        LifeCycleHelper lifeCycleHelper = new LifeCycleHelper(ReferralWalletActivity.this);
        lifeCycleHelper.registerGameReciever();
    }

    /*
    * initiliaze UI
    */
    private void initUI() {
        GlideHelper.setImageDrawable(ReferralWalletActivity.this, R.drawable.sdk_back_arrow, (ImageView) findViewById(R.id.iv_backButton));
        GlideHelper.setImageDrawable(ReferralWalletActivity.this, R.drawable.sdk_ic_wallet, (ImageView) findViewById(R.id.iv_walletIcon));
        whorlView = (WhorlView) findViewById(R.id.whorlView);
        linearViewPager = (LinearLayout) findViewById(R.id.linearViewPager);
        final UserWallet userWallet = AndroidUtils.getUserWallet(context);
        if (userWallet != null) {
            tv_walletAmount = (TextView) findViewById(R.id.tv_walletAmount);
            // %.2f rounds to two places in the default locale. For example, 3.456 shows as "3.46"
            // inside the sdk_rupees string.
            String amount = String.format("%.2f", userWallet.getReferralBalance());
            tv_walletAmount.setText(context.getString(R.string.sdk_rupees,amount + ""));
        }
        // When offline, no request is made and the pager is never built.
        if (AndroidUtils.isInternetOn(context)) {
            getGameWalletHistory();
        } else {
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Has no isCircling check, so a repeat call restarts the spinner. The pager stays hidden until
     * dismissProgress runs.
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
      * attach history fragments to viewpager
      * */
    private void setCoinViewPager() {

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        AppFragmentAdapter adapter = new AppFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(ReferralEarningFragment.newInstance(), getString(R.string.sdk_EarningHistory));
        adapter.addFragment(ReferralTransferFragment.newInstance(), getString(R.string.sdk_TransferHistory));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The second tab is selected only when the TAG_TRANSFER extra is present and true.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(TAG_TRANSFER)){
                if (extras.getBoolean(TAG_TRANSFER)){
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }

    /*
    * open activity for transfer referral wallet money
    * */
    public void onTransferWalletMoney(View view) {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Transfer_Referral_Earning");
        Intent intent = new Intent(this, TransferActivity.class);
        // true marks this as a referral redemption. The game screen passes false to the same
        // screen.
        intent.putExtra(TransferActivity.TAG_REDEEMPTION_TYPE, true);
        intent.putExtra("coming_activity", ReferralWalletActivity.class.getName());
        startActivity(intent);
    }


    /*
      * method call for referral wallet history
      *
      * */
    private void getGameWalletHistory() {
        // The spinner starts before the request, and only the history callbacks stop it.
        showProgress();
        final String userId = AndroidUtils.getUserId(context);
        // Although the method's name says game, it calls the referral history endpoint for the
        // stored user id.
        Observable<Response<ArrayList<GameEarnning>>> observable = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class).getReferalHistory(userId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ArrayList<GameEarnning>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        historyDisposable = d;
                    }

                    @Override
                    public void onNext(Response<ArrayList<GameEarnning>> response) {
                        // Runs before the body check, so error codes, which have a null body in
                        // Retrofit, also end the spinner but leave the pager unbuilt.
                        dismissProgress();
                        if (response.body() != null) {
                            gameEarnningArrayList.addAll(response.body());
                            // The referral cache is filled before setCoinViewPager creates the
                            // fragments.
                            TemporaryCache.getInstance().setReferalEarning(gameEarnningArrayList);
                            setCoinViewPager();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only stops the spinner. No message is shown and the
                        // pager is never built.
                        dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposes an unfinished history request before teardown, so its callbacks do not touch
        // destroyed views.
        if (historyDisposable != null && !historyDisposable.isDisposed()) {
            historyDisposable.dispose();
        }
        super.onDestroy();
    }
}
