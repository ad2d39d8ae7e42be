/*
 * Runs the main dashboard screen: a side drawer menu, a two-tab pager (live quiz at index 0,
 * cricket prediction at index 1), a header with user and wallet details, and routing of
 * notification extras to the screens they name. onCreate builds the drawer, header and pager,
 * clears notifications, routes the launch extras, then asks the local cache for the live quiz, and
 * that callback decides whether a launch pop-up is shown. The isFromTutorial flag is shared by
 * onCreate, the quiz callback, onResume and the pop-up methods, and holds back the welcome pop-up
 * while it is set. A wallet-refresh broadcast receiver is registered in onResume and unregistered
 * in onPause, so the balances refresh from broadcasts only while the screen is in the foreground.
 */
package com.belmevik.library.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.autostartpermission.AutoStartHelper;
import com.belmevik.library.activity.dashboard.QuizDashboardFragment;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.activity.menu.MenuAdapter;
import com.belmevik.library.activity.menu.MenuClickController;
import com.belmevik.library.activity.userProfile.UserProfileActivity;
import com.belmevik.library.activity.wallet.AppFragmentAdapter;
import com.belmevik.library.activity.wallet.CoinWalletActivity;
import com.belmevik.library.activity.wallet.GameWalletActivity;
import com.belmevik.library.activity.wallet.ReferralWalletActivity;
import com.belmevik.library.activity.wallet.TransferActivity;
import com.belmevik.library.activity.winner.QuizResultListActivity;
import com.belmevik.library.ad.LaunchIntersititialHelper;
import com.belmevik.library.admob.AdMobController;
import com.belmevik.library.cricketprediction.fragment.FragmentCricketPredictions;
import com.belmevik.library.cricketprediction.match.MatchInfoActivity;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.dialog.DialogNeverMissGame;
import com.belmevik.library.helper.DialogHelper;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.NavDrawerItem;
import com.belmevik.library.model.User;
import com.belmevik.library.model.UserWallet;
import com.belmevik.library.service.LaunchJobTrackerService;
import com.belmevik.library.service.LaunchTrackerService;
import com.belmevik.library.service.UserProfileIntentService;
import com.belmevik.library.service.UserProfileJobService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.utils.ShimmerLayout;
import com.belmevik.library.widget.circleindicator.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own listener for drawer list item clicks, for clicks on the menu icon and title
 * view, and for pager page changes.
 */
public class BelmevikDashboard extends BelmevikActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    private String TAG = BelmevikDashboard.class.getSimpleName();
    private Context context;
    private ListView lvDrawer;
    private DrawerLayout drawer;
    private ImageView iv_dashboardMenu;
    /**
     * Items behind the drawer adapter; onItemClick looks up an entry by the clicked position, so
     * this list must stay the one given to the adapter.
     */
    private ArrayList<NavDrawerItem> navDrawerList;
    TextView tv_userName;
    TextView tv_gameWalletAmount;
    TextView tv_referralWalletAmount;
    TextView tv_coinWalletAmount;
    TextView tvName;
    TextView tvNumber;
    TextView tvAppVersion;
    /**
     * Label of the custom view on tab 1, set in setTabView; onPageSelected recolors it, so it must
     * be assigned before any page change is reported.
     */
    TextView title;
    LinearLayout ll_editProfile;
    /**
     * True for 1500 ms after a first back press; a second press inside that window lets the
     * activity close.
     */
    boolean backPressOnce = false;
    private CircleImageView ivUserProfile;
    private ViewPager viewPager;
    /**
     * Set from the firstLaunch boolean extra of the launching intent; while true, the quiz
     * callback and openDialogWelcome show no welcome pop-up.
     */
    private boolean isFromTutorial;
    List<Match> upComingMatch = new ArrayList<>();
    private LaunchIntersititialHelper launchIntersititialHelper;
    private Handler intersitialHandler;
    private AdMobController adMobController;
    /**
     * Extra key read in onCreate to set isFromTutorial.
     */
    public static String firstLaunch = "firstLaunch";
    /**
     * Reacts only to the ACTION_WALLET_REFRESHED action (compared case-insensitively) by rereading
     * the stored wallet into the header.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction()!=null && intent.getAction().equalsIgnoreCase("ACTION_WALLET_REFRESHED")){
                setWalletDetails();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every init method below looks up its views by id.
        setContentView(R.layout.activity_sdk_belmevik_dashboard);
        // Assigned before the init calls, because setTabView inflates with it and setUserDetails
        // and setWalletDetails read stored data through it.
        context = BelmevikDashboard.this;
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initDrawer();
        initUI();
        initViewPager();
        try {
            // Clears every notification this app has posted once the dashboard opens; any
            // exception is printed and creation goes on.
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when there are no extras: with a null bundle the tag stays empty and no branch
        // matches, but the launch service is still started.
        if (getIntent() != null)
            onHandleNotification(getIntent().getExtras());
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean(firstLaunch))
            isFromTutorial = true;
        else
            isFromTutorial = false;

        // Called after isFromTutorial is set, because the quiz callbacks read that flag to decide
        // on the pop-up.
        loadQuizFromDb();
        // Stores sign-up status 7 on every creation of this screen.
        AppPreferenceManager.get(context).putInt("signUpStatus", 7);

        // Log the dashboard event and refresh the profile at most once per day
        long last = SharedPrefController.getSharedPreferencesController(BelmevikDashboard.this).getLongValue("Dashboard_Screen_2");
        // Example: a stored time of 09:00 today matches both YEAR and DAY_OF_YEAR, so isDone
        // becomes true; a stored 23:59 yesterday differs in day, so the event is logged again. A
        // stored 0 means nothing was ever recorded, and isDone stays false. Days are taken from
        // the default calendar of the device.
        boolean isDone = false;
        if (last != 0) {
            Calendar now = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(last);
            if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                    now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                isDone = true;
            }
        }
        if (!isDone) {
            // The new timestamp is written before logging, so any other creation later that day
            // sees the day as done.
            SharedPrefController.getSharedPreferencesController(this).setLongValue("Dashboard_Screen_2", System.currentTimeMillis());
            Belmevik.getInstance().getEventLogger().logGAEvents("Dashboard_Screen_2");
            updateUserProfile();
        }
        // Shows the launch interstitial after a 1000 ms delay.
        startLaunchIntersitial();
        // True only on the first run after the stored version string differs from the current one,
        // and in that case the profile refresh is requested as well.
        boolean upate = needToUpdateVersion();
        if (upate) {
            updateUserProfile();
        }
    }
    /**
     * Update user profile 
     * Update the user profile for different version of Sdk versions
     */
    private void updateUserProfile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UserProfileJobService.enqueueWork(context, false);
        } else {
            UserProfileIntentService.startService(false);
        }
    }

    /**
     * On API 26 and above it both starts the job service and enqueues the same intent as job work;
     * below that it starts the plain tracker service. Any exception is printed and ignored, so
     * notification routing carries on.
     */
    private void startLaunchService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent service = new Intent(Belmevik.getInstance().application, LaunchJobTrackerService.class);
                startService(service);
                LaunchJobTrackerService.enqueueWork(Belmevik.getInstance().application, LaunchJobTrackerService.class, LaunchJobTrackerService.LAUNCJOBID, service);
            } else {
                Intent service = new Intent(Belmevik.getInstance().application, LaunchTrackerService.class);
                startService(service);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the current app version with the stored "versionUpdate" value, ignoring case.
     * Example: stored "1.2" and current "1.3" stores "1.3" and returns true; the next call returns
     * false until the version changes again.
     */
    private boolean needToUpdateVersion() {
        AppPreferenceManager appPreferenceManager = AppPreferenceManager.getManager();
        String storedVersion = appPreferenceManager.getString("versionUpdate");
        String currentVersion = AndroidUtils.getAppVersion(context);
        if (currentVersion.equalsIgnoreCase(storedVersion)) {
            return false;
        } else {
            appPreferenceManager.putString("versionUpdate", currentVersion);
            return true;
        }
    }

    /**
     * Show the 2 pop up :- 1. Auto start 2. Launch pop up
     */
    private void showLaunchPopUp() {
        AutoStartHelper autoStartHelper = new AutoStartHelper(context);

        // The cast holds because context is this activity.
        if (context != null && !((Activity) context).isFinishing() && !showAutoStart() && !isAutoStartPermissionGive() && autoStartHelper.canShowAutoRun(context)) {
            autoStartHelper.onCreate();
        } else if (isNotificationFromReferal()) {
            new DialogHelper().openClickDialog(context, 4);
        } else {
            // The flag is cleared first because openDialogWelcome shows nothing while
            // isFromTutorial is true.
            if (isFromTutorial) {
                isFromTutorial = false;
                openDialogWelcome();
            }else{
                openDialogWelcome();
            }
        }
    }

    /**
     * Load Quiz from DB
     * Check and show the launch pop up, only show if the quiz starts in three minutes or more.
     */
    private void loadQuizFromDb() {
        LocalCacheManager.getInstance().getLiveQuiz(new QuizCallback() {
            @Override
            public void onQuiz(Quiz quiz) {
                if (quiz != null) {
                    // Milliseconds until the quiz starts; 180000 ms is three minutes. Example:
                    // start at 10:05 and now 10:01 gives 240000, so the pop-up may show; now 10:03
                    // gives 120000, so nothing is shown. A quiz already started gives a negative
                    // value and also shows nothing.
                    long timeLeft = quiz.getStartTime().getTime() - System.currentTimeMillis();
                    if (timeLeft >= 180000L) {
                        if (!isFromTutorial)
                            showLaunchPopUp();
                    }
                }
            }

            @Override
            public void noQuiz() {
                if (!isFromTutorial) {
                    showLaunchPopUp();
                }
            }

            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void onQuizList(List<Quiz> quizList) {

            }

            @Override
            public void onTotalPrizeMoney(Long totalPrizeMoney) {

            }
        });
    }



    /**
     * Only the presence of the "tagReferal" key matters; its value is not read.
     */
    private boolean isNotificationFromReferal() {
        Bundle notificationExtra = getIntent().getExtras();
        if (notificationExtra != null) {
            if (notificationExtra.containsKey("tagReferal")) {
                return true;
            }
        }
        return false;
    }

    private boolean isAutoStartPermissionGive() {
        // Reads the stored "autoStartPermission" flag; showLaunchPopUp skips the auto-start prompt
        // when it is true.
        AppPreferenceManager appPreferenceManager = AppPreferenceManager.get(context);
        return appPreferenceManager.getBoolean("autoStartPermission");

    }

    /**
     * Returns true when the intent extras hold "doNotShowAuto", which makes showLaunchPopUp skip
     * the auto-start prompt.
     */
    private boolean showAutoStart() {
        boolean showAutoRun = false;
        Bundle notificationExtra = getIntent().getExtras();
        if (notificationExtra != null) {
            if (notificationExtra.containsKey("doNotShowAuto")) {
                return true;
            }
        }
        return showAutoRun;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null)
            onHandleNotification(intent.getExtras());
        try {
            setUserDetails();
            setWalletDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment order fixes the tab indices: 0 is the live quiz and 1 is cricket prediction, which
     * setCurrentItem(1) and onPageSelected rely on. setupWithViewPager must run before setTabView,
     * because it creates the tabs that getTabAt returns.
     */
    private void initViewPager() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Elevation on views exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tabLayout.setElevation(AndroidUtils.getPxfromDP(BelmevikDashboard.this,R.dimen._2sdp));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        AppFragmentAdapter adapter = new AppFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(QuizDashboardFragment.getInstance(), "" + getString(R.string.sdk_liveQuiz) + "");
        adapter.addFragment(FragmentCricketPredictions.newInstance(), "" + getString(R.string.sdk_cricketPrediction) + "");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        setTabView(tabLayout,1);
    }

    /**
     * Inflates the custom tab view, keeps its label in the title field, starts the shimmer and
     * attaches the view at the given position. The label text is the cricket prediction string
     * whatever position is passed.
     */
    public void setTabView(TabLayout tabLayout, int position) {
        View custom_tab = LayoutInflater.from(context).inflate(R.layout.custom_sdk_tab, null, false);
        title = (TextView) custom_tab.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.sdk_cricketPrediction));
        shimmerEffect(custom_tab);
        tabLayout.getTabAt(position).setCustomView(custom_tab);
    }
    /**
     * Each shimmer sweep lasts 3000 ms, and a delayed runnable stops the animation 10000 ms after
     * it starts.
     */
    private void shimmerEffect(View customTab) {
        final ShimmerLayout shimmerLayout = (ShimmerLayout) customTab.findViewById(R.id.sl_tab);
        shimmerLayout.setShimmerColor(getResources().getColor(R.color.sdk_btn_background));
        shimmerLayout.startShimmerAnimation();
        shimmerLayout.setShimmerAnimationDuration(3000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shimmerLayout.stopShimmerAnimation();
            }
        }, 10000);
    }
    /**
     * Initialize the UI for Drawer
     */
    private void initUI() {
        GlideHelper.setImageDrawable(this,R.drawable.sdk_ic_coin_stack, (ImageView) findViewById(R.id.iv_coinStackWallet));
        GlideHelper.setImageDrawable(this,R.drawable.sdk_ic_coin_stack,(ImageView) findViewById(R.id.iv_coinStackTop));
        GlideHelper.setImageDrawable(this,R.drawable.sdk_ic_menu_new,(ImageView) findViewById(R.id.iv_dashboardMenu));
        GlideHelper.setImageDrawable(this,R.drawable.sdk_ic_bell,(ImageView) findViewById(R.id.iv_bellAlarm));
        ((TextView) findViewById(R.id.tv_gameWalletAmount)).setText(getString(R.string.sdk_price,"1000.00"));
        ((TextView) findViewById(R.id.tv_referralWalletAmount)).setText(getString(R.string.sdk_price,""));
        ((TextView) findViewById(R.id.tv_coinWalletAmount)).setText("");
        iv_dashboardMenu = (ImageView) findViewById(R.id.iv_dashboardMenu);
        // The title view and the menu icon share onClick, where both toggle the drawer.
        findViewById(R.id.tvQureak).setOnClickListener(this);
        iv_dashboardMenu.setOnClickListener(this);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_gameWalletAmount = (TextView) findViewById(R.id.tv_gameWalletAmount);
        tvName = (TextView) findViewById(R.id.tvName);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        tv_referralWalletAmount = (TextView) findViewById(R.id.tv_referralWalletAmount);
        tv_coinWalletAmount = (TextView) findViewById(R.id.tv_coinWalletAmount);
        tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);
        // Example: app name "Quiz" and version "2.1" give the label "Quiz(v-2.1 )".
        tvAppVersion.setText(getString(R.string.app_name) + "(v-" + AndroidUtils.getAppVersion(Belmevik.getInstance().application) + " )");
        ll_editProfile = (LinearLayout) findViewById(R.id.ll_editProfile);
        ivUserProfile = (CircleImageView) findViewById(R.id.ivUserProfile);
        ivUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes an open drawer before leaving, so it is not still open on return.
                if (drawer.isDrawerVisible(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Profilepic_menu");
                Intent profileActivity = new Intent(context, UserProfileActivity.class);
                startActivity(profileActivity);

            }
        });
        setUserDetails();
        setWalletDetails();

    }

    /**
     * Show the user details
     */
    private void setUserDetails() {
        User user = AndroidUtils.getUser(context);
        if (user != null) {
            String name = user.getFirstName();
            String phNo = user.getMobileno();
            tv_userName.setText(name);
            tvName.setText(name);
            tvNumber.setText(phNo);
            if (user.getProfileImage() != null) {
                Glide.with(this).load(user.getProfileImage())
                        .error(R.drawable.sdk_img_user_avatar).into(ivUserProfile);
            }
        }
    }

    /**
     * Show the wallet amount
     */
    private void setWalletDetails() {
        UserWallet userWallet = AndroidUtils.getUserWallet(context);
        if (userWallet != null) {
            double balance = userWallet.getWalletBalanec();
            double referralAmount = userWallet.getReferralBalance();
            int coins = (int) userWallet.getCoinBalance();
            String walletBalance = String.format("%.2f", balance);
            String walletReferral = String.format("%.2f", referralAmount);
            walletBalance = context.getString(R.string.sdk_rupees, "" + walletBalance);
            walletReferral = context.getString(R.string.sdk_rupees, "" + walletReferral);
            tv_gameWalletAmount.setText("" + walletBalance);
            tv_referralWalletAmount.setText("" + walletReferral);
            if (coins < 0)
                tv_coinWalletAmount.setText("" + 0 + "");
            else
                tv_coinWalletAmount.setText("" + coins);

        }
    }

    /**
     * Edit profile click lstener
     * @param view
     */
    public void onEditProfileClick(View view) {
        if (drawer.isDrawerVisible(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Editprofile_menu");
        Intent profileActivity = new Intent(this, UserProfileActivity.class);
        startActivity(profileActivity);
    }
    /**
     * Logs the bell press and shows the reminder dialog.
     */
    public void onBellPress(View view) {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Alarm_homescreen");
        new DialogNeverMissGame(this).show();
    }

     //Game wallet click
    public void onGameWalletClick(View view) {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Game_Wallet_Home");
        startActivity(new Intent(this,GameWalletActivity.class));
    }


    /**
     * Opens the game wallet; only a value of 1 adds the transfer flag, under the key from
     * ReferralWalletActivity.
     */
    private void walletScreen(int fromTransfer) {
        Intent wallet = new Intent(this, GameWalletActivity.class);
        if (fromTransfer == 1)
            wallet.putExtra(ReferralWalletActivity.TAG_TRANSFER, true);
        startActivity(wallet);
    }

    //Referral wallet click
    public void onReferralWalletClick(View view) {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Referral_Wallet_Home");
        startActivity(new Intent(this, ReferralWalletActivity.class));
    }

    //Coin wallet click
    public void onCoinWallerClick(View view) {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Coin_Wallet_Home");
        startActivity(new Intent(this, CoinWalletActivity.class));
    }

    //Open coin wallet
    private void openCoinWallet() {
        startActivity(new Intent(this, CoinWalletActivity.class));
    }

    /**
     * Initialize the UI for drawer
     */
    public void initDrawer() {
        if (navDrawerList != null)
            navDrawerList.clear();
        lvDrawer = (ListView) findViewById(R.id.left_drawer);
        lvDrawer.setOnItemClickListener(this);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navDrawerList = AndroidUtils.getNavDrawerItems(Belmevik.getInstance().getBelmevikLanguage().codeStr, this);
        MenuAdapter adapter = new MenuAdapter(this, navDrawerList);
        lvDrawer.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Handles the menu action by the item's own id, not by its position, then toggles the
        // drawer; since a list item can only be tapped while the drawer is open, the toggle closes
        // it.
        new MenuClickController(context).onClickHandle(navDrawerList.get(position).getId());
        openCloseDrawer();
    }

    //get coins
    public void onGetFreeCoinClick(View view) {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Get_Free_Coins_TopRight");
        startActivity(new Intent(this, EarnCoinInstallCampaignActivity.class));
    }

    /**
     * Shows nothing while the activity is finishing or while isFromTutorial is true.
     */
    private void openDialogWelcome() {
        if (!((Activity) this).isFinishing()) {
            if (!isFromTutorial)
                new DialogHelper().showLaunchPop(this);
        }

    }

    @Override
    public void onClick(View view) {
        // Only the menu icon and the title view are handled; clicks from any other view are
        // ignored.
        int id = view.getId();
        if (id == R.id.iv_dashboardMenu || id == R.id.tvQureak) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Menu");
            if (drawer != null) {
                if (drawer.isDrawerVisible(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        }
    }

    /**
     * Closes the drawer when it is visible and opens it otherwise; it does nothing if the drawer
     * was never found.
     */
    private void openCloseDrawer() {
        if (drawer != null) {
            if (drawer.isDrawerVisible(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                drawer.openDrawer(Gravity.START);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new DialogHelper().openForceUpdateDialog(context);
        registerReceiver();
        // Shows the pop-up once after the tutorial finishes, then clears the stored flag so later
        // resumes skip it.
        if (isFromTutorial && AppPreferenceManager.getManager().getBoolean("isTutorialLetsFinish")) {
            showLaunchPopUp();
            AppPreferenceManager.getManager().putBoolean("isTutorialLetsFinish", false);
        }
        try {
            setUserDetails();
            setWalletDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppPreferenceManager appPreferenceManager = AppPreferenceManager.get(context);
        // One-time stored flag: after 1000 ms it is cleared, isFromTutorial is reset, and the
        // welcome pop-up is shown.
        if (appPreferenceManager.getBoolean("showAutoStartPermission")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isFromTutorial = false;
                    AppPreferenceManager appPreferenceManager = AppPreferenceManager.get(context);
                    appPreferenceManager.putBoolean("showAutoStartPermission", false);
                    openDialogWelcome();
                }
            }, 1000);
        }

        // After a quiz room ends, the flag is cleared and the pager moves to tab 1, the cricket
        // prediction tab.
        if (Belmevik.getInstance().isQuizRoomJustFinished()) {
            Belmevik.getInstance().setQuizRoomJustFinished(false);
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
        }

    }

    //It will handle all the notification Tag

    public void onHandleNotification(Bundle bundle) {
        String tag = "";
        if (bundle != null && bundle.containsKey("tag"))
            tag = bundle.getString("tag");
        startLaunchService();


        // Friend-join, first-game, referral-wallet and referral-money tags all open the referral
        // wallet without the transfer flag.
        if (tag.equals("sdkBelmevikFriendJoin")
                ) {
            openWalletReferal(0);
        } else if (tag.equals("sdkBelmevikFriendPlayFirstGame")) {
            openWalletReferal(0);
        }  else if (tag.equals("sdkSingleCoinAdded")) {
            AndroidUtils.startActivity(context, EarnCoinInstallCampaignActivity.class);
        } else if (tag.equals("sdkReferalWallet")) {
            openWalletReferal(0);
        } else if (tag.equals("sdkBelmevikUserGetRefMoney")) {
            openWalletReferal(0);
        } else if (tag.equals("sdkInviteFiftyThounsand")) {
            new DialogHelper().openClickDialog(context, 4);
        } else if (tag.equals("sdkCardPaytm")) {
            new DialogHelper().openClickDialog(context, 5);
        }  else if (tag.equals("sdkCricketPrediction")) {
            if (viewPager != null)
                viewPager.setCurrentItem(1);

        }
        else if (tag.equals("sdkPredictMatch")) {
            // A missing "matchId" leaves 0; when no stored match has that id, nothing is opened.
            long mactId = 0;
            if(bundle.containsKey("matchId")){
                mactId = bundle.getLong("matchId");
            }
            openMatchInfoActionFromNotification(mactId);

        } else if (tag.equals("sdkWatchVideo")) {
            long mactId = 0;
            if(bundle.containsKey("matchId")){
                mactId = bundle.getLong("matchId");
            }
            openMatchInfoActionFromNotification(mactId);

        }
        else if (tag.equals("sdkBelmevikGameWinner")) {
            // A rechargeTag of "game" opens the referral wallet, and anything else opens the game
            // wallet; page 0 adds no transfer flag.
            int whichPage = 0;
            String rechargeTag = "";
            if(bundle.containsKey("rechargeTAG")){
                rechargeTag = bundle.getString("rechargeTAG");
            }
            if(rechargeTag.length()>0 && rechargeTag.equals("game")){
                openWalletReferal(whichPage);
            }else {
                walletScreen(whichPage);
            }
        }
        else if (tag.equals("sdkBelmevikCoinsWinner")) {
            openCoinWallet();
        }
        else if (tag.equals("sdkBelmevikPaytmTransferSuccess")) {
            // Page 1 sets the transfer flag on whichever wallet is opened.
            int whichPage = 1;
            String rechargeTag = "";
            if(bundle.containsKey("rechargeTAG")){
                rechargeTag = bundle.getString("rechargeTAG");
            }
            if(rechargeTag.length()>0 && rechargeTag.equals("game")){
                openWalletReferal(whichPage);
            }else {
                walletScreen(whichPage);
            }
        }
        else if (tag.equals("sdkBelmevikPaytmTransferFail")) {
            // A "game" rechargeTag opens the referral wallet without the flag; otherwise the game
            // wallet opens with the transfer flag, since 1 is passed directly.
            int whichPage = 0;
            String rechargeTag = "";
            if(bundle.containsKey("rechargeTAG")){
                rechargeTag = bundle.getString("rechargeTAG");
            }
            if(rechargeTag.length()>0 && rechargeTag.equals("game")){
                openWalletReferal(whichPage);
            }else {
                walletScreen(1);
            }
        }
        else if (tag.equals("sdkBelmevikStartTwoMin")) {
           // Nothing is opened for this tag.
        }
        else if (tag.equals("sdkEarnCoins")) {
            AndroidUtils.startActivity(context, EarnCoinInstallCampaignActivity.class);
        }

        else if (tag.equals("sdkPLayStoreLanding")) {
            // Tries the store app's market URI first and falls back to the web page when no
            // activity handles that scheme.
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }


    /**
     * Opens the transfer screen and passes this class name as "coming_activity".
     */
    private void openTransferWallet() {
        Intent transferScreen = new Intent(this, TransferActivity.class);
        transferScreen.putExtra("coming_activity", BelmevikDashboard.class.getName());
        startActivity(transferScreen);
    }

    /**
     * Opens the referral wallet; only a value of 1 adds the transfer flag.
     */
    private void openWalletReferal(int fromTransfer) {
        Intent wallet = new Intent(this, ReferralWalletActivity.class);
        if (fromTransfer == 1)
            wallet.putExtra(ReferralWalletActivity.TAG_TRANSFER, true);
        startActivity(wallet);
    }



    /**
     * Opens the quiz result list screen.
     */
    private void openWinnerScreen() {
        Intent matchResultActivity = new Intent(this, QuizResultListActivity.class);
        startActivity(matchResultActivity);
    }

    private void showInvitePopUp() {
        Activity activity = (BelmevikDashboard.this);
    }

    @Override
    public void onBackPressed() {
        if(backPressOnce){
            super.onBackPressed();
            return;
        }
        backPressOnce = true;
        Toast.makeText(this, "Press back twice to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressOnce = false;
            }
        }, 1500L);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(position==1){
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Cricket_prediction_Home");
            title.setTextColor(getResources().getColor(R.color.sdk_yellow));
        }else {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("LiveQuiz_Home");
            title.setTextColor(getResources().getColor(R.color.sdk_whiteColor));
        }
    }



    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Listens only for ACTION_WALLET_REFRESHED; paired with the unregister call in onPause.
     */
    private void registerReceiver() {
        registerReceiver(broadcastReceiver, new IntentFilter("ACTION_WALLET_REFRESHED"));
    }

    private void unRegisterReceiver() {
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterReceiver();
    }

    /**
     * Loads the stored "not_yet_played" list and scans it for the id; if several entries share the
     * id, the last one wins. The whole list and the found match are passed to the match screen,
     * with the prediction fragment named as the source.
     */
    private void openMatchInfoActionFromNotification(long matchId) {
        upComingMatch = SharedPrefController.getSharedPreferencesController(BelmevikDashboard.this).getList("not_yet_played");
        Match match1 = null;
        for (Match match : upComingMatch) {
            if (match.getId() == matchId) {
                match1 = match;
            }

        }
        if (match1 != null) {
            Intent intent = new Intent(context, MatchInfoActivity.class);
            intent.putParcelableArrayListExtra("not_yet_played", (ArrayList<? extends Parcelable>) upComingMatch);
            intent.putExtra(MatchInfoActivity.MATCHINFO, match1);
            intent.putExtra("coming_activity", FragmentCricketPredictions.class.getSimpleName());
            startActivity(intent);
        }


    }
    /**
     * Defers the interstitial by 1000 ms on a handler kept in a field.
     */
    private void startLaunchIntersitial() {
        intersitialHandler = new Handler();
        intersitialHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launchIntersititial();
            }
        }, 1000);
    }

    /**
     * Creates the helper on first use and reuses it for later calls.
     */
    private void launchIntersititial() {
        if(launchIntersititialHelper==null)
            launchIntersititialHelper = new LaunchIntersititialHelper(this);
        launchIntersititialHelper.showIntersititial();
    }
}
