/*
 * Drives the app's dashboard end to end under Robolectric. Each test signs a user up, launches the
 * app from its launcher intent, follows the started activities to BelmevikDashboard, then taps
 * views, drawer items and dialogs while checking standIn.state, the local quiz database and the
 * preferences. A fresh server instance is made before every test, so wallets, quiz lists and
 * version entries start over each time. The helpers share the fields user, screen and dashboard,
 * which start() fills, and the view-reading helpers need it first. Started activities come from
 * one queue, so front(), started() and nextStarted() each consume intents and their call order
 * matters.
 */
package belmevik.live.game.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import belmevik.live.game.show.register.RegisterActivity;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.QuizAlertActivity;
import com.belmevik.library.activity.SplashActivity;
import com.belmevik.library.activity.TutorialActivity;
import com.belmevik.library.activity.UpgradedActivity;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.activity.menu.ChangeLanguageActivity;
import com.belmevik.library.activity.menu.MenuHelperActivity;
import com.belmevik.library.activity.quizRoom.DialogQuizRule;
import com.belmevik.library.activity.quizRoom.QuizRoomActivity;
import com.belmevik.library.activity.quizRoom.TIMER;
import com.belmevik.library.activity.userProfile.UserProfileActivity;
import com.belmevik.library.activity.wallet.CoinWalletActivity;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.client.RxApiClient;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.dialog.DialogAlreadyJoined;
import com.belmevik.library.dialog.DialogAutoStart;
import com.belmevik.library.dialog.DialogDisableBatteryOptimization;
import com.belmevik.library.dialog.DialogFeedback;
import com.belmevik.library.dialog.DialogGameLoading;
import com.belmevik.library.dialog.DialogGameShowTimings;
import com.belmevik.library.dialog.DialogInvite;
import com.belmevik.library.dialog.DialogInviteFriends;
import com.belmevik.library.dialog.DialogLikeBelmevik;
import com.belmevik.library.dialog.DialogMegaGame;
import com.belmevik.library.dialog.DialogMinimumRedeemLimit;
import com.belmevik.library.dialog.DialogOopsNoEnoughCoins;
import com.belmevik.library.dialog.DialogPlayVideo;
import com.belmevik.library.dialog.DialogPointSystem;
import com.belmevik.library.dialog.DialogRateUs;
import com.belmevik.library.dialog.DialogSuperbGameJoined;
import com.belmevik.library.dialog.DialogTodayGame;
import com.belmevik.library.dialog.DialogUpdate;
import com.belmevik.library.dialog.DialogVideoUnavailable;
import com.belmevik.library.dialog.DialogWatchandEarnCoins;
import com.belmevik.library.dialog.DialogWelcome;
import com.belmevik.library.helper.DialogHelper;
import com.belmevik.library.helper.RatingHelper;
import com.belmevik.library.model.NavDrawerItem;
import com.belmevik.library.model.User;
import com.belmevik.library.service.ForceCheckService;
import com.belmevik.library.service.WalletIntentService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.StandInServer;
import server.State;

/**
 * The dashboard and what it opens, each job tried as a new user would: signed up
 * against the stand-in, then the app started from its launcher.
 */
public class DashboardTest extends AppHarness {

    /** A stand-in of the test's own, so that its quizzes are planned from the test's start. */
    private StandInServer standIn;
    /**
     * Set by start() or signUpWithReminders(); its id keys this user's wallet in
     * standIn.state.wallets.
     */
    private User user;
    /**
     * Controller of the dashboard in front; start(), arriveAfterTutorial() and the language test
     * replace it, and pause().resume() on it replays the dashboard's resume checks.
     */
    private ActivityController<? extends Activity> screen;
    /**
     * Set only by start(); launchPromptsComeInTheirOrder never calls start(), so that test reads
     * nothing through it and uses dialog() and nextStarted() instead.
     */
    private BelmevikDashboard dashboard;

    @Before
    public void startOwnStandIn() throws Exception {
        // Assigned before every test, so no quiz, wallet or version change carries over from one
        // test into the next.
        standIn = freshStandIn();
    }

    @Test
    public void dashboardShowsUserWalletTabsAndDrawer() {
        start();
        assertEquals("Asha", text(R.id.tv_userName));
        assertEquals(user.getMobileno(), text(R.id.tvNumber));
        // A new user's wallet starts at 50 coins, the base the later tests subtract entry fees
        // from.
        assertEquals("50", text(R.id.tv_coinWalletAmount));
        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        assertEquals("Live Quiz", pager.getAdapter().getPageTitle(0));
        assertEquals("Cricket Prediction", pager.getAdapter().getPageTitle(1));
        ListView drawer = dashboard.findViewById(R.id.left_drawer);
        // Thirteen items; drawer(id) picks among them by item id, not by position.
        assertEquals(13, drawer.getAdapter().getCount());

        // Coins credited on the server reach the header when the wallet refresh is broadcast.
        coins(7);
        // 50 starting coins plus the 7 credited gives 57.
        assertEquals("57", text(R.id.tv_coinWalletAmount));

        ((View) dashboard.findViewById(R.id.tv_coinWalletAmount).getParent().getParent()).performClick();
        assertEquals(CoinWalletActivity.class.getName(), nextStarted().getComponent().getClassName());
        dashboard.findViewById(R.id.ivUserProfile).performClick();
        assertEquals(UserProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void liveQuizTabShowsTheNextQuizFromTheServer() {
        start();
        // Fetches the list straight from the server through the app's own Rx client, so it can be
        // compared position by position with what the app stored.
        List<Quiz> served = RxApiClient.getClient(dashboard).create(QuizApiService.class).getQuizList().blockingGet();
        List<Quiz> stored = quizzes();
        assertEquals(served.size(), stored.size());
        for (int i = 0; i < served.size(); i++) {
            assertEquals(served.get(i).getId(), stored.get(i).getId());
            assertEquals(served.get(i).getEndTime(), stored.get(i).getEndTime());
        }
        // Stored rows come by start time, so index 0 is the mini quiz and index 2 the mega quiz;
        // the other tests rely on the same indexes.
        Quiz mini = stored.get(0), mega = stored.get(2);
        assertEquals("MINI", mini.getQuizType());
        // A mini quiz is priced in coins equal to its question count, so 10 questions show "10
        // Coins".
        assertEquals(mini.getNoOfQuestions() + " Coins", text(R.id.tv_nextQuizLivePrice));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.tv_freeQuizTag).getVisibility());
        // Less than 5 minutes ahead, so the countdown runs.
        String countdown = text(R.id.tv_nextLiveQuizAt);
        // The pattern pins hours to 00 and minutes to 00 through 05, so only a countdown under six
        // minutes matches.
        assertTrue(countdown, countdown.matches("Next game starts in 00:0[0-5]:[0-5]\\d"));
        // Waits for the text to differ from the first reading, which shows that the countdown
        // ticks.
        until(() -> !text(R.id.tv_nextLiveQuizAt).equals(countdown));
        assertTrue(text(R.id.scroller).contains("Prize money \u20b9" + mega.getPrizeMoney() + " | Entry fee " + mega.getEntryAmount() + " coins"));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.scrollerJoinNow).getVisibility());

        dashboard.findViewById(R.id.btn_viewShowTiming).performClick();
        until(() -> dialog() instanceof DialogGameShowTimings);
        RecyclerView list = dialog().findViewById(R.id.rv_gameShow);
        String today = new SimpleDateFormat("dd").format(new Date());
        long todays = stored.stream().filter(q -> new SimpleDateFormat("dd").format(q.getStartTime()).equals(today)).count();
        // The expected count is the number of stored quizzes whose start has today's two-digit day
        // of the month.
        assertEquals(todays, list.getAdapter().getItemCount());
    }

    @Test
    public void megaQuizDetailsAndContestImage() {
        start();
        dashboard.findViewById(R.id.btn_viewShowDetail).performClick();
        // The details button opens the mega game dialog, and its Next button reveals the
        // game-available panel.
        Dialog mega = dialog();
        assertTrue(mega instanceof DialogMegaGame);
        assertEquals("\u20b9100000", ((TextView) mega.findViewById(R.id.tvMegaGameAmount)).getText().toString());
        mega.findViewById(R.id.btnNext).performClick();
        assertEquals(View.VISIBLE, mega.findViewById(R.id.relativeGameAvailable).getVisibility());
        mega.dismiss();
        // Closing the mega dialog is followed by the like prompt.
        until(() -> dialog() instanceof DialogLikeBelmevik);

        // With no master data, the dialog lists its own points from the first.
        String masterData = AppPreferenceManager.getManager().getString("masterData");
        // The master data is saved first and put back afterwards, because the contest step below
        // reads it through AndroidUtils.getMasterData.
        AppPreferenceManager.getManager().remove("masterData");
        DialogMegaGame own = new DialogMegaGame(dashboard);
        own.show();
        // Host.run(100) comes before the first row of the dialog's list is read.
        Host.run(100);
        assertEquals("Dont be late, game starts at 2:30PM & 8:30PM", text(((RecyclerView) own.findViewById(R.id.rvPoints)).getChildAt(0), R.id.tvPointOne));
        own.dismiss();
        AppPreferenceManager.getManager().putString("masterData", masterData);

        // Item 30 opens MenuHelperActivity as the contest screen, with the mega contest image URL
        // passed as an extra.
        drawer(30);
        Activity contest = front(MenuHelperActivity.class.getName()).get();
        assertEquals("Contest-Win Extra", ((TextView) contest.findViewById(R.id.tvScreenTitle)).getText().toString());
        assertEquals(View.VISIBLE, contest.findViewById(R.id.ivFullScreenImage).getVisibility());
        assertEquals(AndroidUtils.getMasterData(contest).getQuiz().getMegaContestQuizUrl(),
                contest.getIntent().getStringExtra(MenuHelperActivity.IMAGE_URL_TAG));
    }

    @Test
    public void joiningACoinEntryQuizTakesTheCoins() {
        start();
        Quiz mega = quizzes().get(2);
        // Expected balance after paying the mega entry fee out of the starting 50; a 20-coin fee
        // would leave 30.
        long left = 50 - mega.getEntryAmount();
        dashboard.findViewById(R.id.scrollerJoinNow).performClick();
        until(() -> dialog() instanceof DialogSuperbGameJoined);
        TextView users = dialog().findViewById(R.id.tv_superb_totalUsersJoined);
        // Only this user has joined, so the count reads 1.
        until(() -> users.getText().toString().equals("1 users have joined"));
        // The server wallet is checked directly; the header and the stored quiz row are then
        // waited on until they catch up.
        assertEquals(left, standIn.state.wallets.get(user.getId()).coinBalance);
        until(() -> text(R.id.tv_coinWalletAmount).equals("" + left));
        until(() -> quizzes().get(2).isUserJoinedThisGame());
        // Once the quiz is joined, Join Now on the scroller is hidden.
        assertEquals(View.GONE, dashboard.findViewById(R.id.scrollerJoinNow).getVisibility());
    }

    @Test
    public void drawerItemsOpenWhatTheyName() {
        start();
        // Item 10 opens the timings dialog, 90 the earn-coins campaign and 40 the invite prompt.
        drawer(10);
        until(() -> dialog() instanceof DialogGameShowTimings);
        drawer(90);
        assertEquals(EarnCoinInstallCampaignActivity.class.getName(), nextStarted().getComponent().getClassName());
        drawer(40);
        assertTrue(dialog() instanceof DialogInviteFriends);
        // Pairs of a drawer item id and the URL prefix its ACTION_VIEW intent must carry.
        String[][] links = {{"70", "https://twitter.com/"}, {"80", "https://www.facebook.com/"},
                {"130", "https://www.instagram.com/"}, {"140", "https://www.youtube.com/"}};
        for (String[] link : links) {
            drawer(Integer.parseInt(link[0]));
            // Each click queues one view intent, read here in click order.
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString(), view.getDataString().startsWith(link[1]));
        }
    }

    @Test
    public void rulesPointSystemAndQuizRulesFromTheServer() {
        start();
        // Items 100 and 110 load the two rules pages from the server's URLs into the same
        // MenuHelperActivity layout; item 120 opens the point system dialog.
        drawer(100);
        Activity rules = front(MenuHelperActivity.class.getName()).get();
        assertEquals("Rules", ((TextView) rules.findViewById(R.id.tvScreenTitle)).getText().toString());
        assertEquals("http://rules.example/betaliverules.html",
                shadowOf((WebView) rules.findViewById(R.id.webViewRules)).getLastLoadedUrl());
        drawer(110);
        rules = front(MenuHelperActivity.class.getName()).get();
        assertEquals("http://rules.example/betacricketrules.html",
                shadowOf((WebView) rules.findViewById(R.id.webViewRules)).getLastLoadedUrl());
        drawer(120);
        assertTrue(dialog() instanceof DialogPointSystem);

        // The mega quiz's rules are not cached yet: the dialog fetches and keeps them.
        long ruleId = quizzes().get(2).getRuleId();
        // Built directly with the mega quiz's rule id; the wait covers the fetch, after which
        // three English rule rows must be cached for that id.
        new DialogQuizRule(dashboard, ruleId).show();
        TextView text = dialog().findViewById(R.id.tv_quizRule);
        until(() -> text.getText().toString().startsWith("1.Each question has three options"));
        assertEquals(3, LocalCacheManager.getInstance().getAppDatabase().getRulesDao()
                .getRules(ruleId, "en").subscribeOn(Schedulers.io()).blockingGet().size());
    }

    @Test
    public void changingTheLanguageRestartsTheDashboardInIt() {
        start();
        // Item 50 finishes the dashboard and starts the language screen.
        drawer(50);
        assertTrue(dashboard.isFinishing());
        Activity languages = front(ChangeLanguageActivity.class.getName()).get();
        ((CheckBox) languages.findViewById(R.id.cbHindi)).setChecked(true);
        // Checking the box stores "hi" as the selected language at once, before any reload.
        assertEquals("hi", AppPreferenceManager.getManager().getString("selectedLanguage"));
        // After Host.run(2600) the master data is polled until its first mega quiz line starts
        // with the expected prefix in the new language.
        Host.run(2600);
        until(() -> AndroidUtils.getMasterData(languages).getQuiz().getMegaQuizArray().get(0).startsWith("\u0939\u0930"));
        // A new dashboard was started, and its first drawer title must match the one AndroidUtils
        // builds for "hi".
        screen = front(BelmevikDashboard.class.getName());
        ListView drawer = screen.get().findViewById(R.id.left_drawer);
        assertEquals(AndroidUtils.getNavDrawerItems("hi", languages).get(0).getTitle(),
                ((NavDrawerItem) drawer.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void feedbackIsSentAndRatingLeadsToTheStoreOrFeedback() {
        start();
        // Item 60 opens the feedback dialog; submitting it empty is refused with the six-character
        // toast.
        drawer(60);
        Dialog feedback = dialog();
        feedback.findViewById(R.id.linearLayoutSubmit).performClick();
        assertEquals("Your feedback must be atleast of 6 characters.", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.etFeedBack)).setText("More quizzes at night please");
        feedback.findViewById(R.id.linearLayoutSubmit).performClick();
        // A long enough text closes the dialog once the send completes, and the thank-you toast
        // follows.
        until(() -> !feedback.isShowing());
        assertEquals("Thank you for your valuable feedback!", ShadowToast.getTextOfLatestToast());

        // After the mega quiz details, the like prompt: No leads to feedback, Yes to the rating.
        dashboard.findViewById(R.id.btn_viewShowDetail).performClick();
        dialog().findViewById(R.id.btnNext).performClick();
        dialog().dismiss();
        until(() -> dialog() instanceof DialogLikeBelmevik);
        // Cancel on the like prompt opens the feedback dialog.
        dialog().findViewById(R.id.tvActionCancel).performClick();
        assertTrue(dialog() instanceof DialogFeedback);
        // A fresh like prompt, whose Yes now opens the rate-us dialog.
        new RatingHelper(dashboard).showLikePopUp();
        dialog().findViewById(R.id.tvActionYes).performClick();
        assertTrue(dialog() instanceof DialogRateUs);
        ((RatingBar) dialog().findViewById(R.id.reatingBar)).setRating(5);
        // Five stars sends the user to the store details page for this package.
        assertEquals("market://details?id=" + dashboard.getPackageName(), nextStarted().getDataString());
        Dialog rateUs = dialog();
        // After rating, asking for the like prompt again opens nothing new: the latest dialog is
        // still the rate-us one.
        new RatingHelper(dashboard).showLikePopUp();
        assertEquals(rateUs, dialog());
    }

    @Test
    public void reminderSwitchesAreStoredAndReArmTheQuizAlarm() {
        start();
        Quiz mini = quizzes().get(0);
        // The alarm is set 20000 ms, 20 seconds, before the mini quiz starts.
        assertEquals(mini.getStartTime().getTime() - 20000, quizAlarm().triggerAtTime);
        ((View) dashboard.findViewById(R.id.iv_bellAlarm)).performClick();
        Dialog reminders = dialog();
        Switch coinGames = reminders.findViewById(R.id.switch_CoinGames);
        assertTrue(coinGames.isChecked());
        // Turning coin games off clears "MiniQuiz", unchecks the all-games switch and cancels the
        // alarm; turning it back on re-arms the alarm and sets "allGameOn" again.
        coinGames.setChecked(false);
        assertFalse(AppPreferenceManager.getManager().getBoolean("MiniQuiz"));
        assertFalse(((Switch) reminders.findViewById(R.id.switch_AllGames)).isChecked());
        until(() -> quizAlarm() == null);
        coinGames.setChecked(true);
        until(() -> quizAlarm() != null);
        assertTrue(AppPreferenceManager.getManager().getBoolean("allGameOn"));

        // When the alarm goes off: the quiz-start notification, and the quiz alert opens.
        try {
            // Sends the alarm's PendingIntent as the alarm manager would; the checked
            // CanceledException is turned into an AssertionError so the test fails with its cause.
            quizAlarm().operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, and the quiz alert screen is started.
        until(() -> shadowOf(notifications).size() == 1);
        assertEquals(QuizAlertActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void launchPromptsComeInTheirOrder() {
        user = signUpWithReminders();
        // The brand is set and the auto-start settings activity is registered with the package
        // manager, so the app finds a screen to send the user to.
        ShadowBuild.setBrand("Xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(autoStart);

        // A new user arrives from sign-up (here from a referral reminder): the prompts wait until
        // the tutorial is done, and the auto-start prompt comes first.
        arriveAfterTutorial(new Intent().putExtra("tagReferal", new Bundle()));
        // Auto-start is asked first, even though the intent carries a referral reminder.
        assertTrue(dialog() instanceof DialogAutoStart);
        // Next opens the registered auto-start screen; confirming records "autoStartPermission" as
        // true.
        dialog().findViewById(R.id.tvNext).performClick();
        assertEquals(autoStart, nextStarted().getComponent());
        dialog().findViewById(R.id.tvPermissionGiven).performClick();
        assertTrue(AppPreferenceManager.getManager().getBoolean("autoStartPermission"));

        // Auto-start allowed: a referral reminder opens the invite prompt, else the battery prompt.
        arriveAfterTutorial(new Intent().putExtra("tagReferal", new Bundle()));
        assertTrue(dialog() instanceof DialogInviteFriends);
        arriveAfterTutorial(new Intent());
        assertTrue(dialog() instanceof DialogDisableBatteryOptimization);
        Dialog battery = dialog();
        // A fourth arrival opens no new prompt: the latest dialog is still the battery one.
        arriveAfterTutorial(new Intent());
        assertEquals(battery, dialog());
    }

    @Test
    public void updatesAndMaintenanceFromTheVersionList() {
        start();
        // With the server's initial version list, no update is offered.
        assertFalse(dialog() instanceof DialogUpdate);
        List<Map<String, Object>> versions = standIn.state.versions;
        // A newer version is out: an update is offered once, and may be dismissed.
        versions.set(1, State.version("1.0", true, false, false));
        versions.add(State.version("1.1", true, true, false));
        resumeAfterVersionCheck();
        assertTrue(dialog() instanceof DialogUpdate);
        // Cancelable, so the update may be dismissed, and a later resume does not show it again.
        assertTrue(shadowOf(dialog()).isCancelable());
        dialog().dismiss();
        screen.pause().resume();
        assertFalse(dialog().isShowing());
        // This version is no longer supported: the update is forced.
        versions.set(1, State.version("1.0", false, false, false));
        resumeAfterVersionCheck();
        // The forced update cannot be cancelled, and its action opens the store page.
        assertFalse(shadowOf(dialog()).isCancelable());
        dialog().findViewById(R.id.tvHeadsAction).performClick();
        assertEquals("market://details?id=" + dashboard.getPackageName(), nextStarted().getDataString());
        // Maintenance: the dashboard gives way to the maintenance screen.
        versions.set(1, State.version("1.0", true, false, true));
        resumeAfterVersionCheck();
        // Maintenance finishes the dashboard and starts UpgradedActivity.
        assertTrue(dashboard.isFinishing());
        assertEquals(UpgradedActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theOtherDialogsOpen() {
        start();
        // openClickDialog with 0, 1 and 2 opens the welcome, invite and watch-and-earn dialogs.
        new DialogHelper().openClickDialog(dashboard, 0);
        assertTrue(dialog() instanceof DialogWelcome);
        new DialogHelper().openClickDialog(dashboard, 1);
        assertTrue(dialog() instanceof DialogInvite);
        new DialogHelper().openClickDialog(dashboard, 2);
        assertTrue(dialog() instanceof DialogWatchandEarnCoins);
        // These four are built and shown directly; each only has to be showing.
        for (Dialog unused : new Dialog[]{new DialogTodayGame(dashboard), new DialogPlayVideo(dashboard),
                new DialogVideoUnavailable(dashboard, true), new DialogMinimumRedeemLimit(dashboard)}) {
            unused.show();
            assertTrue(unused.isShowing());
        }
    }

    // --------------------------------------------------------------------------------- rules

    @Test
    public void quizListIsFetchedAtMostOnceAMinuteThenUpsertedAndDeleted() {
        start();
        // The regular quiz at index 1 gets its prize set to 1 locally while the mega quiz is
        // called off on the server, so a refetch can be told apart from none.
        Quiz regular = quizzes().get(1);
        long prize = regular.getPrizeMoney();
        regular.setPrizeMoney(1);
        store(regular);
        standIn.state.cancelledQuizzes.add(quizzes().get(2).getId());
        // Within the minute the stored list is shown as it is.
        quizUpdated(50000);
        long refreshed = AppPreferenceManager.getManager().getLong("quiz_list_last_refreshed_key", 0);
        assertTrue(System.currentTimeMillis() - refreshed >= 50000);
        assertEquals(3, quizzes().size());
        // A minute later the server's list is fetched again: rows updated, the called-off one gone.
        quizUpdated(60001);
        until(() -> quizzes().size() == 2);
        assertEquals(prize, quizzes().get(1).getPrizeMoney());
        assertTrue(System.currentTimeMillis() - AppPreferenceManager.getManager().getLong("quiz_list_last_refreshed_key", 0) < 50000);
    }

    @Test
    public void tooFewCoinsOrAlreadyJoined() {
        start();
        Quiz mega = quizzes().get(2);
        // Spends 51 minus the fee from the starting 50, leaving the fee minus 1; with a 20-coin
        // fee that spends 31 and leaves 19, one short.
        coins(-(51 - mega.getEntryAmount()));
        dashboard.findViewById(R.id.scrollerJoinNow).performClick();
        assertTrue(dialog() instanceof DialogOopsNoEnoughCoins);
        // Watch now leads to the earn-coins campaign, and nothing is charged or joined.
        dialog().findViewById(R.id.btn_watchNow).performClick();
        assertEquals(EarnCoinInstallCampaignActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(mega.getEntryAmount() - 1, standIn.state.wallets.get(user.getId()).coinBalance);
        assertFalse(quizzes().get(2).isUserJoinedThisGame());

        // One more coin makes the balance equal to the fee, enough to join.
        coins(1);
        dashboard.findViewById(R.id.scrollerJoinNow).performClick();
        until(() -> quizzes().get(2).isUserJoinedThisGame());
        // With the quizzes before it called off, the joined quiz heads the tab and shows "Joined".
        standIn.state.cancelledQuizzes.add(quizzes().get(0).getId());
        standIn.state.cancelledQuizzes.add(quizzes().get(1).getId());
        quizUpdated(60001);
        // With the two earlier quizzes gone, the header shows the mega quiz's money prize instead
        // of a coin price.
        until(() -> text(R.id.tv_nextQuizLivePrice).equals("\u20b9" + mega.getPrizeMoney()));
        assertEquals("Joined", ((TextView) dashboard.findViewById(R.id.btn_joinQuiz)).getText().toString());
        dashboard.findViewById(R.id.btn_joinQuiz).performClick();
        // Tapping Joined opens the already-joined dialog.
        assertTrue(dialog() instanceof DialogAlreadyJoined);
    }

    @Test
    public void theQuizCanBeEnteredFromItsStartUntilTheOutro() {
        start();
        Quiz mini = quizzes().get(0);
        // Before the start time, the tap shows the timings dialog.
        dashboard.findViewById(R.id.rl_openOrJoinQuizNow).performClick();
        until(() -> dialog() instanceof DialogGameShowTimings);
        // Its start has come: the room opens, by itself and on a tap.
        mini.setStartTime(new Date(System.currentTimeMillis() - 1000));
        store(mini);
        quizUpdated(0);
        until(() -> dialog() instanceof DialogGameLoading);
        // started() drains the queued starts and is polled by until() until the room appears.
        until(() -> started(QuizRoomActivity.class));
        dashboard.findViewById(R.id.rl_openOrJoinQuizNow).performClick();
        until(() -> started(QuizRoomActivity.class));
        // Within the outro it can no longer be entered.
        mini.setEndTime(new Date(System.currentTimeMillis() + TIMER.OUTRO.timer - 1000));
        store(mini);
        quizUpdated(0);
        dashboard.findViewById(R.id.rl_openOrJoinQuizNow).performClick();
        until(() -> dialog() instanceof DialogGameShowTimings);
    }

    // ---------------------------------------------------------------------------------------

    /** Signs a new user up, then starts the app from its launcher and follows it to the dashboard. */
    private void start() {
        // Signed up before launch, so the splash screen finds a registered user.
        user = signUpWithReminders();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package manager's launch intent makes SplashActivity start as it would from the
        // launcher.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Host.run(3100);
        // The splash hands over to RegisterActivity, which starts the dashboard; front() builds
        // each in turn.
        front(RegisterActivity.class.getName());
        screen = front(BelmevikDashboard.class.getName());
        dashboard = (BelmevikDashboard) screen.get();
        // Waits until the next quiz price is filled, that is until the quiz list has been loaded
        // and shown.
        until(() -> !text(R.id.tv_nextQuizLivePrice).isEmpty());
    }

    /** A new user as VerifyOtpActivity leaves one (AppHarness.signUp), with the reminders on. */
    private static User signUpWithReminders() {
        User user = signUp("Asha", "9876500001");
        AppPreferenceManager prefs = AppPreferenceManager.get(app());
        // The four reminder preferences are set on, so the quiz alarm and the reminder switches
        // start enabled.
        for (String key : new String[]{"allGameOn", "MiniQuiz", "megaQuiz", "dailyGame"}) prefs.putBoolean(key, true);
        return user;
    }

    /** Builds the started activity of that class (skipping others started before it). */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> front(String name) {
        Intent intent;
        // Every intent taken is consumed whether it matches or not, and ones with no component are
        // skipped; if the queue empties first, an AssertionError names the class.
        while ((intent = nextStarted()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(name)) {
                try {
                    // Built with the started intent so its extras reach the activity; setup() runs
                    // it through to resumed.
                    return Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new AssertionError("not started: " + name);
    }

    /**
     * A new user's arrival from sign-up: the dashboard opened as a first launch with the tutorial
     * over it; the tutorial is skipped and the dashboard comes back to the front.
     */
    private void arriveAfterTutorial(Intent intent) {
        // Always targets the dashboard with firstLaunch true, keeping any extras already put on
        // the intent.
        intent.setClass(RuntimeEnvironment.getApplication(), BelmevikDashboard.class).putExtra(BelmevikDashboard.firstLaunch, true);
        screen = Robolectric.buildActivity(BelmevikDashboard.class, intent).setup();
        // Paused while the tutorial is on top; the skip and resume replay the user's return, and
        // Host.run(500) comes before the caller reads the prompt.
        screen.pause();
        Robolectric.buildActivity(TutorialActivity.class).setup().get().findViewById(R.id.tvSkip).performClick();
        screen.resume();
        Host.run(500);
    }

    /** The version check as the splash screen runs it, then the dashboard back in front. */
    private void resumeAfterVersionCheck() {
        // Runs the service as the splash screen does; Host.run(1000) comes before the pause and
        // resume that make the dashboard act on the result.
        ForceCheckService.startForceCheck(dashboard);
        Host.run(1000);
        screen.pause().resume();
    }

    /**
     * The app told that the quiz list changed, the list last fetched that long ago; lets the
     * reload finish.
     */
    private void quizUpdated(long fetchedAgo) {
        // The key is set to now minus fetchedAgo, so 0 means just fetched and 60001 means over a
        // minute ago.
        AppPreferenceManager.getManager().putLong("quiz_list_last_refreshed_key", System.currentTimeMillis() - fetchedAgo);
        dashboard.sendBroadcast(new Intent("ACTION_QUIZ_UPDATED"));
        Host.run(1500);
    }

    private static void store(Quiz quiz) {
        // Runs the update on the io scheduler and blocks until it is done, so the next read sees
        // the change.
        Completable.fromRunnable(() -> LocalCacheManager.getInstance().getAppDatabase().getQuizDao().updateQuiz(quiz))
                .subscribeOn(Schedulers.io()).blockingAwait();
    }

    private static boolean started(Class<?> activity) {
        Intent intent;
        while ((intent = nextStarted()) != null) {
            // Drains the queue like front() but builds nothing, and returns false once it is empty
            // so until() can retry.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) return true;
        }
        return false;
    }

    /**
     * Coins won (or, negative, spent) elsewhere in the app, sent to the server through the app's
     * client; then the wallet refresh the app starts after such a change.
     */
    private void coins(long change) {
        ApiClient.ApiInterface api = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        // Positive changes go as a campaign credit, zero or negative ones as a match-entry
        // decrement of -change; blockingFirst waits for the server's reply.
        if (change > 0) api.UpdateCoinOnServer(user.getId(), "" + change, "CAMPAIGN", "Belmevik").blockingFirst();
        else api.decrementCoinOnServer(user.getId(), "" + -change, "MATCH_ENTRY", 1, "Belmevik").blockingFirst();
        // The balance is read from the server after the call, then the header is waited on until
        // it shows that figure.
        long balance = standIn.state.wallets.get(user.getId()).coinBalance;
        WalletIntentService.startService(true);
        until(() -> text(R.id.tv_coinWalletAmount).equals("" + balance));
    }

    /** Taps the drawer item with this id. */
    private void drawer(int id) {
        ListView drawer = dashboard.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((NavDrawerItem) drawer.getAdapter().getItem(i)).getId() == id) {
                // The adapter builds the row view, and it is passed with position i and row id i.
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                return;
            }
        }
        throw new AssertionError("no drawer item " + id);
    }

    /** The quiz-start alarm the app has set, if any. */
    private static ShadowAlarmManager.ScheduledAlarm quizAlarm() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // The quiz alarm is the one whose saved intent has the ACTION_QUIZ_START action; null
            // when there is none, which the tests use to see it cancelled.
            if ("com.belmevik.library.ACTION_QUIZ_START".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    /** The quizzes the app stored, by start time. */
    private static List<Quiz> quizzes() {
        // Queried with the epoch as the date argument on the io scheduler, blocking for the list.
        return LocalCacheManager.getInstance().getAppDatabase().getQuizDao().getMostRecentQuizList(new Date(0)).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static Intent nextStarted() {
        // Pops the next queued activity start, null when none is left; each call consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String text(int id) {
        // Reads only from dashboard, so it needs start() first.
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        // The latest dialog created, showing or not; tests call isShowing() where that matters.
        return ShadowDialog.getLatestDialog();
    }
}
