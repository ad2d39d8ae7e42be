/*
 * End-to-end tests of wallets, transfers and coin earning. Each test signs up a new user, changes
 * wallet or coin balances directly in the server state, starts the app from the splash to the
 * dashboard, and then clicks through the screens as a user would. The assertions cover screen
 * text, the server's wallet balances and the locally stored preferences. Helpers drain the
 * started-activity queue to reach a wanted screen, read the rows that RecyclerViews currently
 * show, and move stored timestamps back to fake elapsed time for the wallet refresh interval and
 * the campaign install window.
 */
package belmevik.live.game.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.SplashActivity;
import com.belmevik.library.activity.earncoins.EarnCoinActivity;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.activity.wallet.CoinWalletActivity;
import com.belmevik.library.activity.wallet.GameWalletActivity;
import com.belmevik.library.activity.wallet.ReferralWalletActivity;
import com.belmevik.library.activity.wallet.TransferActivity;
import com.belmevik.library.activity.wallet.TransferResultActivity;
import com.belmevik.library.campaign.Campaign;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.dialog.DialogProgress;
import com.belmevik.library.dialog.DialogRechargeResponse;
import com.belmevik.library.dialog.DialogRedirectToPlaystore;
import com.belmevik.library.dialog.DialogWatchedAllVideos;
import com.belmevik.library.model.User;
import com.belmevik.library.service.WalletIntentService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.SharedPrefController;

import belmevik.live.game.show.register.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallets, transfers and earning coins (jobs §2.E), each tried as a new user would: signed up
 * through the stand-in, started from the splash to the dashboard, then through the app's screens.
 */
public class WalletsAndCoinsTest extends AppHarness {

    /**
     * Package names that the earn-coin campaigns point at; installing them through the package
     * manager counts as a user installing the partner app.
     */
    private static final String CRICKET = "com.example.partner.cricketscores";
    private static final String BUDGET = "com.example.partner.budgetbook";

    @Test
    public void walletRefreshStoresTheWalletAndUpdatesTheDashboard() throws Exception {
        // A new user begins with an empty game wallet and 50 coins, which the coin history later
        // lists as WELCOME_BONUS.
        User user = signUp("Asha", "7009009101");
        BelmevikDashboard dashboard = startApp();
        assertEquals("₹ 0.00", text(dashboard, R.id.tv_gameWalletAmount));
        assertEquals("50", text(dashboard, R.id.tv_coinWalletAmount));

        // A quiz prize, then the refresh the winner screen forces.
        server.state.changeMoney(user.getId(), 120, "QUIZ-7", false);
        // Passing true forces a refresh regardless of the interval. The test polls until the
        // dashboard shows the new 120 game balance, and the local coin count stays at 50.
        WalletIntentService.startService(true);
        until(() -> "₹ 120.00".equals(text(dashboard, R.id.tv_gameWalletAmount)));
        assertEquals(120, AndroidUtils.getUserWallet(app()).getWalletBalanec(), 0);
        assertEquals(50, prefs().getLongValue("com.belmevik.library.Coins"));
    }

    @Test
    public void walletRefreshRunsAtMostEveryTwentyMinutesUnlessForced() throws Exception {
        User user = signUp("Bela", "7009009102");
        startApp();
        server.state.changeMoney(user.getId(), 30, "QUIZ-8", false);

        Host.runServices();
        // Right after the startup refresh, an unforced start queues no service. Rewinding 19
        // minutes is still too soon, but 2 more (21 in total) passes twenty minutes and the
        // refresh runs.
        WalletIntentService.startService(false);
        assertNull(shadowOf(app()).peekNextStartedService());
        rewindWalletRefresh(19);
        WalletIntentService.startService(false);
        assertNull(shadowOf(app()).peekNextStartedService());

        rewindWalletRefresh(2);
        WalletIntentService.startService(false);
        until(() -> AndroidUtils.getUserWallet(app()).getWalletBalanec() == 30);
        // After that refresh the timer blocks an unforced start again, while a forced start still
        // queues the service.
        WalletIntentService.startService(false);
        assertNull(shadowOf(app()).peekNextStartedService());
        WalletIntentService.startService(true);
        assertNotNull(shadowOf(app()).peekNextStartedService());
    }

    @Test
    public void gameWalletShowsTheWinningsBalanceAndHistory() throws Exception {
        User user = signUp("Chitra", "7009009103");
        server.state.changeMoney(user.getId(), 120, "QUIZ-7", false);
        BelmevikDashboard dashboard = startApp();
        assertEquals("₹ 120.00", text(dashboard, R.id.tv_gameWalletAmount));

        ((View) dashboard.findViewById(R.id.tv_gameWalletAmount).getParent()).performClick();
        GameWalletActivity wallet = next(GameWalletActivity.class);
        // Page 0 of the pager holds winnings and page 1 holds transfers. The prize recorded as
        // "QUIZ-7" is listed under the title QUIZ, and the pager opens on page 0.
        until(() -> rows(wallet, 0).size() == 1);
        assertEquals("₹ 120.00", text(wallet, R.id.tv_walletAmount));
        assertEquals(List.of("QUIZ ₹ 120.0"), rows(wallet, 0));
        assertEquals(List.of(), rows(wallet, 1));
        assertEquals(0, ((ViewPager) wallet.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void transferSendsWinningsAndShowsOnTheTransferTab() throws Exception {
        User user = signUp("Dev", "7009009104");
        server.state.changeMoney(user.getId(), 120, "QUIZ-7", false);
        BelmevikDashboard dashboard = startApp();
        ((View) dashboard.findViewById(R.id.tv_gameWalletAmount).getParent()).performClick();
        GameWalletActivity wallet = next(GameWalletActivity.class);
        // The Transfer button is found by its visible text.
        findText(wallet.getWindow().getDecorView(), "Transfer").performClick();

        TransferActivity transfer = next(TransferActivity.class);
        // The mobile field is prefilled with the user's own number. Transferring 40 from 120
        // leaves 80 on the server.
        assertEquals("7009009104", text(transfer, R.id.etMobile));
        type(transfer, R.id.etAmount, "40");
        transfer.findViewById(R.id.btnRecharge).performClick();
        TransferResultActivity result = next(TransferResultActivity.class);
        assertEquals("40", text(result, R.id.tv_transferredAmount));
        assertEquals("7009009104", text(result, R.id.tv_transferredTOMobile));
        assertEquals(80, server.state.wallets.get(user.getId()).walletBalance, 0);

        // The transfer's push opens the game wallet on its transfer tab.
        Intent push = new Intent(app(), BelmevikDashboard.class).putExtra("tag", "sdkBelmevikPaytmTransferSuccess");
        BelmevikDashboard fromPush = Robolectric.buildActivity(BelmevikDashboard.class, push).setup().get();
        GameWalletActivity again = next(GameWalletActivity.class);
        until(() -> rows(again, 1).size() == 1);
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(List.of("REDEEM ₹ 40.0"), rows(again, 1));
        assertEquals(List.of("QUIZ ₹ 120.0"), rows(again, 0));
        until(() -> "₹ 80.00".equals(text(fromPush, R.id.tv_gameWalletAmount)));
    }

    @Test
    public void transferChecksTheAmountAndShowsTheServersRefusal() throws Exception {
        User user = signUp("Esha", "7009009105");
        server.state.changeMoney(user.getId(), 50, "QUIZ-9", false);
        startApp();
        // Built directly rather than from a wallet screen, with the redemption-type extra set to
        // false.
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class,
                new Intent(app(), TransferActivity.class).putExtra(TransferActivity.TAG_REDEEMPTION_TYPE, false)).setup().get();
        View send = transfer.findViewById(R.id.btnRecharge);

        // An empty amount only shows a toast. 51 against a balance of 50 sets an error on the
        // field and leaves the send button visible.
        send.performClick();
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.etAmount, "51");
        send.performClick();
        assertEquals("you have low balance", ((TextView) transfer.findViewById(R.id.etAmount)).getError().toString());
        assertEquals(View.VISIBLE, send.getVisibility());

        // An unknown mobile reaches the server, and its refusal appears in a response dialog.
        type(transfer, R.id.etMobile, "7009009199");
        type(transfer, R.id.etAmount, "50");
        send.performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof DialogRechargeResponse);
        assertEquals("You Don't have PayTM wallet with this number, Please create one!", dialogText(R.id.tvMessage));
        ShadowDialog.getLatestDialog().dismiss();

        // An amount of 0 passes the local checks, but the server refuses it and the balance stays
        // at 50.
        type(transfer, R.id.etMobile, "7009009105");
        type(transfer, R.id.etAmount, "0");
        send.performClick();
        until(() -> ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText(R.id.tvMessage).contains("Amount must be positive"));
        assertEquals(50, server.state.wallets.get(user.getId()).walletBalance, 0);

        // Sending the full 50 succeeds and leaves a balance of 0.
        type(transfer, R.id.etAmount, "50");
        send.performClick();
        next(TransferResultActivity.class);
        assertEquals(0, server.state.wallets.get(user.getId()).walletBalance, 0);
    }

    @Test
    public void referralWalletListsFriendMoneyAndItsTransfer() throws Exception {
        User user = signUp("Farah", "7009009106");
        // The final true puts the money in the referral balance instead of the game balance.
        server.state.changeMoney(user.getId(), 10, "FRIEND_JOINED-Neha", true);
        BelmevikDashboard dashboard = startApp();
        assertEquals("₹ 10.00", text(dashboard, R.id.tv_referralWalletAmount));

        ((View) dashboard.findViewById(R.id.tv_referralWalletAmount).getParent()).performClick();
        ReferralWalletActivity wallet = next(ReferralWalletActivity.class);
        until(() -> rows(wallet, 0).size() == 1);
        assertEquals("₹ 10.00", text(wallet, R.id.tv_walletAmount));
        assertEquals(List.of("FRIEND_JOINED ₹ 10.0"), rows(wallet, 0));
        findText(wallet.getWindow().getDecorView(), "Transfer").performClick();
        TransferActivity transfer = next(TransferActivity.class);
        type(transfer, R.id.etAmount, "10");
        transfer.findViewById(R.id.btnRecharge).performClick();
        next(TransferResultActivity.class);
        assertEquals(0, server.state.wallets.get(user.getId()).referralBalance, 0);

        ((View) dashboard.findViewById(R.id.tv_referralWalletAmount).getParent()).performClick();
        ReferralWalletActivity again = next(ReferralWalletActivity.class);
        until(() -> rows(again, 1).size() == 1);
        assertEquals(List.of("REFERRAL_REDEEM ₹ 10.0"), rows(again, 1));
    }

    @Test
    public void coinWalletListsCoinsEarnedAndUsed() throws Exception {
        User user = signUp("Gita", "7009009107");
        // Spending 5 of the 50 welcome coins leaves 45. The coin wallet lists earned coins on page
        // 0 and spent coins on page 1, the amount shown without a sign.
        server.state.changeCoins(user.getId(), -5, "QUIZ_JOIN-3");
        BelmevikDashboard dashboard = startApp();
        assertEquals("45", text(dashboard, R.id.tv_coinWalletAmount));

        ((View) dashboard.findViewById(R.id.tv_coinWalletAmount).getParent().getParent()).performClick();
        CoinWalletActivity wallet = next(CoinWalletActivity.class);
        until(() -> rows(wallet, 0).size() == 1);
        assertEquals("45", text(wallet, R.id.tv_walletAmount));
        assertEquals(List.of("WELCOME_BONUS 50"), rows(wallet, 0));
        assertEquals(List.of("QUIZ_JOIN 5"), rows(wallet, 1));
    }

    @Test
    public void installingAPartnerAppEarnsItsCoins() throws Exception {
        User user = signUp("Hari", "7009009108");
        BelmevikDashboard dashboard = startApp();
        ((View) dashboard.findViewById(R.id.iv_coinStackTop).getParent()).performClick();
        EarnCoinInstallCampaignActivity earn = next(EarnCoinInstallCampaignActivity.class);
        until(() -> campaigns(earn).size() == 3);
        assertEquals("50", text(earn, R.id.tvCoinEarned));
        assertEquals(List.of("Cricket Scores Live & get 30 Coins", "Daily News Hindi & get 20 Coins",
                "Budget Book & get 25 Coins"), campaigns(earn));

        // Tapping the first campaign opens the Play Store dialog. Its WebView URL must carry the
        // partner package and a click_id ending in the user id, and must have its ADV_ID
        // placeholder filled in.
        row(earn, 0).performClick();
        Dialog store = ShadowDialog.getLatestDialog();
        assertTrue(store instanceof DialogRedirectToPlaystore);
        String url = shadowOf((WebView) store.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("market://details?id=" + CRICKET + "&click_id=BMV101_U_" + user.getId() + "&adv_id="));
        assertFalse(url, url.contains("ADV_ID"));
        // The install adds the campaign's 30 coins: 50 + 30 = 80, both locally and on the server.
        Host.install(CRICKET);
        until(() -> prefs().getLongValue("com.belmevik.library.Coins") == 80);
        assertEquals(80, server.state.wallets.get(user.getId()).coinBalance);

        // The notification tells of the coins and opens the coin wallet, which lists them.
        Notification note = null;
        // Keeps the last notification on the "SDKBelmevik" channel.
        for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("SDKBelmevik".equals(n.getChannelId())) note = n;
        }
        // The notification uses a custom RemoteViews layout, so it is inflated into a throwaway
        // parent to read its message.
        View shown = note.contentView.apply(app(), new FrameLayout(app()));
        assertEquals("30 coins have been added to your Belmevik wallet.", ((TextView) shown.findViewById(R.id.notificationMessage)).getText().toString());
        // The notification's content intent opens the dashboard, which forwards to the coin
        // wallet; the new CAMPAIGN row is listed above WELCOME_BONUS.
        Robolectric.buildActivity(BelmevikDashboard.class, shadowOf(note.contentIntent).getSavedIntent()).setup();
        CoinWalletActivity wallet = next(CoinWalletActivity.class);
        until(() -> rows(wallet, 0).size() == 2);
        assertEquals(List.of("CAMPAIGN 30", "WELCOME_BONUS 50"), rows(wallet, 0));
    }

    @Test
    public void campaignListLeavesOutInstalledAndCompletedApps() throws Exception {
        User user = signUp("Indu", "7009009109");
        // Campaign 102 was completed before (on the server); Budget Book is installed already.
        ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class)
                .saveUserCampaign(user.getId(), 102, "earnCoinsDashboard").execute();
        shadowOf(app().getPackageManager()).installPackage(packageInfo(BUDGET));
        startApp();
        EarnCoinInstallCampaignActivity earn = Robolectric.buildActivity(EarnCoinInstallCampaignActivity.class).setup().get();
        until(() -> campaigns(earn).size() == 1);
        assertEquals(List.of("Cricket Scores Live & get 30 Coins"), campaigns(earn));

        // With every campaign now installed or done, the list is empty. The test waits for the
        // adapter instead of counting rows, because zero rows would also be seen before loading
        // finishes.
        shadowOf(app().getPackageManager()).installPackage(packageInfo(CRICKET));
        EarnCoinInstallCampaignActivity none = Robolectric.buildActivity(EarnCoinInstallCampaignActivity.class).setup().get();
        RecyclerView list = none.findViewById(R.id.rvWatchInstall);
        until(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void anInstallCompletesOnlyCampaignsStartedWithinThirtyMinutes() throws Exception {
        User user = signUp("Jaya", "7009009110");
        startApp();
        EarnCoinInstallCampaignActivity earn = Robolectric.buildActivity(EarnCoinInstallCampaignActivity.class).setup().get();
        until(() -> campaigns(earn).size() == 3);
        // Tapping the rows stores click times for campaigns 101 and 103, which are then moved 31
        // and 29 minutes into the past.
        row(earn, 0).performClick();
        row(earn, 2).performClick();
        // Cricket Scores was tapped 31 minutes ago, Budget Book 29: only the latter's install counts.
        clickedMinutesAgo(101, 31);
        clickedMinutesAgo(103, 29);

        // Only the install clicked 29 minutes ago counts: 50 + 25 = 75 coins, two coin history
        // entries, and campaign 101 left not completed.
        Host.install(CRICKET);
        Host.install(BUDGET);
        until(() -> server.state.wallets.get(user.getId()).coinBalance == 75);
        until(() -> prefs().getLongValue("com.belmevik.library.Coins") == 75);
        assertFalse(AppPreferenceManager.getManager().getObject("101", Campaign.class).isCompleted());
        assertEquals(2, server.state.coinHistory.get(user.getId()).size());
    }

    @Test
    public void watchVideoCardsAskForAnAdUntilTheDaysVideosAreWatched() throws Exception {
        signUp("Kavi", "7009009111");
        BelmevikDashboard dashboard = startApp();
        ((View) dashboard.findViewById(R.id.tv_coinWalletAmount).getParent().getParent()).performClick();
        CoinWalletActivity wallet = next(CoinWalletActivity.class);
        wallet.findViewById(R.id.watch_video_rl).performClick();
        EarnCoinInstallCampaignActivity earn = next(EarnCoinInstallCampaignActivity.class);
        until(() -> campaigns(earn).size() == 3);

        // With no video quota set, tapping the card shows a progress dialog, sets watchedVideos,
        // and leaves MaxVideos at 0.
        earn.findViewById(R.id.cardWatchVideo).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogProgress);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(prefs().getBooleanValue("watchedVideos"));
        assertEquals(0, prefs().getInt("MaxVideos"));

        // With MaxVideos set to 5, the item button shows the all-watched dialog instead.
        prefs().setInt("MaxVideos", 5);
        earn.findViewById(R.id.btnItemVideo).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWatchedAllVideos);

        EarnCoinActivity other = Robolectric.buildActivity(EarnCoinActivity.class).setup().get();
        assertEquals("50", text(other, R.id.coins_added_tv));
    }

    // ---- helpers ----

    private static SharedPrefController prefs() {
        return SharedPrefController.getSharedPreferencesController(app());
    }

    /** Starts the app from its splash and follows it to the dashboard, the wallet refreshed. */
    private static BelmevikDashboard startApp() {
        // Running 3000 ms lets the splash move on. RegisterActivity has to start before the
        // dashboard, and the wallet must be stored before 100 more ms let the dashboard display
        // it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.run(3000);
        next(RegisterActivity.class);
        BelmevikDashboard dashboard = next(BelmevikDashboard.class);
        until(() -> AndroidUtils.getUserWallet(app()) != null);
        Host.run(100);
        return dashboard;
    }

    /** Brings to the front the next started activity of this class, skipping others started before it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> cls) {
        // Makes up to 100 rounds. Each round drains the whole started-activity queue, permanently
        // dropping intents for other classes, then runs 100 ms before retrying. It fails after
        // about ten seconds of run time.
        for (int i = 0; i < 100; i++) {
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    return Robolectric.buildActivity(cls, intent).setup().get();
                }
            }
            Host.run(100);
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /**
     * A minimal PackageInfo that the shadow package manager accepts as an installed app.
     */
    private static PackageInfo packageInfo(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        return info;
    }

    /** Moves the stored click time of a campaign back, as if that much time had passed. */
    private static void clickedMinutesAgo(long id, int minutes) {
        AppPreferenceManager prefs = AppPreferenceManager.getManager();
        // Campaigns are stored under their id as a string; 31 minutes moves the time back
        // 1,860,000 ms.
        Campaign campaign = prefs.getObject("" + id, Campaign.class);
        campaign.setInstallTime(System.currentTimeMillis() - minutes * 60_000L);
        prefs.putObject("" + id, campaign);
    }

    private static void rewindWalletRefresh(int minutes) {
        // Subtracts from the stored time, so 19 minutes is 1,140,000 ms earlier.
        long last = prefs().getLongValue("LAST_REFRESH_TIME");
        prefs().setLongValue("LAST_REFRESH_TIME", last - minutes * 60_000L);
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The rows a wallet's history page shows: title and amount. */
    private static List<String> rows(FragmentActivity activity, int page) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". A page not
        // yet created yields an empty list, which lets until keep polling.
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
        List<String> rows = new ArrayList<>();
        if (fragment == null || fragment.getView() == null) return rows;
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // Reads only the attached child views, i.e. rows already laid out, not every item in the
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_walletItemTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_itemWalletAmount)).getText());
        }
        return rows;
    }

    /** The campaign rows the earn-coins screen shows. */
    private static List<String> campaigns(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvWatchInstall);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvItemWatchInstall)).getText().toString());
        }
        return rows;
    }

    private static View row(Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.rvWatchInstall)).getChildAt(position);
    }

    /**
     * Depth-first search returning the first TextView whose text equals the string, or null if
     * none does.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
