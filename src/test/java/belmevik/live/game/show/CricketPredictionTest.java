/*
 * Drives the SDK dashboard's cricket predictions tab end to end under Robolectric, as one new
 * user, against a StandInServer started afresh for each test. Every test first calls
 * openCricketTab(), which signs the user up, starts the wallet and master-data services, binds
 * AnswerStatService and waits until the tab lists three upcoming matches. The tests then tap
 * through the screens and assert on views, dialogs, toasts, shared preferences and the server's
 * wallet state. The helpers find match cards by their entry label and poll with until() while
 * background work finishes. They also pause and resume the dashboard around each match screen so
 * the tab rereads stored answers.
 */
package belmevik.live.game.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.cricketprediction.PredictionRecentWinnersActivity;
import com.belmevik.library.cricketprediction.fragment.FragmentCricketPredictions;
import com.belmevik.library.cricketprediction.fragment.PredictionPerformanceActivity;
import com.belmevik.library.cricketprediction.match.MatchDataController;
import com.belmevik.library.cricketprediction.match.MatchInfoActivity;
import com.belmevik.library.cricketprediction.match.PointSystem;
import com.belmevik.library.cricketprediction.winner.CricketWinnerActivity;
import com.belmevik.library.dialog.DialogInviteFriends;
import com.belmevik.library.dialog.DialogPointSystem;
import com.belmevik.library.dialog.DialogRankBreakup;
import com.belmevik.library.dialog.DialogReferal;
import com.belmevik.library.dialog.DialogSumissionDeadline;
import com.belmevik.library.model.AnswerBody;
import com.belmevik.library.model.AnswerModel;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.User;
import com.belmevik.library.service.AnswerStatService;
import com.belmevik.library.service.MasterDataService;
import com.belmevik.library.service.WalletIntentService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Constants;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.utils.TemporaryCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * The dashboard's cricket tab, tried by a new user against the stand-in: the match list, joining,
 * answering, the summary, the deadline dialog, winners and performance.
 */
public class CricketPredictionTest extends AppHarness {

    /**
     * Replaced before every test. Its state.wallets map gives the server-side coin balance, which
     * the tests compare with the app's cached count.
     */
    private StandInServer standIn;
    /**
     * Kept as a controller, not an activity, so tests can pause and resume the dashboard to make
     * the tab rebuild its cards from stored answers.
     */
    private ActivityController<BelmevikDashboard> dashboard;
    /**
     * The same instance the app gets when it binds the service (see bindAnswerStats()), so
     * getAnswerStat() shows what the app has loaded.
     */
    private AnswerStatService stats;
    /**
     * Set by openCricketTab(). Its id keys the server wallet and the answers the tests post or
     * fetch.
     */
    private User user;

    /**
     * Each test gets a stand-in of its own, so its matches are planned from the test's start (one
     * completed, one live, then an install-app, a free and a paid one starting in 2-3, 17-18 and
     * 32-33 minutes) however long the tests before it ran.
     */
    @Before
    public void startOwnStandIn() throws Exception {
        // A fresh app start has no matches in memory yet (AppHarness leaves TemporaryCache as is).
        TemporaryCache.getInstance().setMatches(new ArrayList<>());
        // Created after the cache is emptied, so the tab loads only this server's matches.
        standIn = freshStandIn();
    }

    @Test
    public void tabListsUpcomingAndLiveMatchesAndOpensInviteReferralAndWinners() throws Exception {
        // Despite the ids, rvMatchLive holds the upcoming cards and rvMatchUpcoming the live one;
        // the tests go by what each list shows.
        openCricketTab();
        List<View> upcoming = rows(R.id.rvMatchLive);
        assertEquals(3, upcoming.size());
        for (View row : upcoming) {
            // Each upcoming card counts down to its start as hh:mm:ss.
            assertTrue(text(row, R.id.tvTimerHeader).matches("\\d\\d:\\d\\d:\\d\\d"));
            assertEquals("Join Now", text(row, R.id.tvJoinNowBtm));
        }
        // Entry labels in list order: the install-app match, the free one, then the paid one
        // costing 5 coins.
        assertEquals(List.of("Install app", "Free", "5"), entries(upcoming));
        List<View> live = rows(R.id.rvMatchUpcoming);
        assertEquals(1, live.size());
        assertEquals(View.VISIBLE, live.get(0).findViewById(R.id.tvLive).getVisibility());
        // A new user has joined none of the three upcoming matches, so all of them are kept in the
        // not_yet_played preference list.
        assertEquals(3, SharedPrefController.getSharedPreferencesController(app()).getList("not_yet_played").size());

        // Each tap is checked straight away against the latest dialog, since the next tap's dialog
        // replaces it as the latest.
        tab().findViewById(R.id.tv_getUpTo).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogInviteFriends);
        tab().findViewById(R.id.tv_getPayTm).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogReferal);
        tab().findViewById(R.id.btn_openRecentWinner).performClick();
        Activity winners = Host.next();
        assertTrue(winners instanceof PredictionRecentWinnersActivity);
        // One row, for the one completed match.
        assertEquals(1, rowsIn(winners.findViewById(R.id.rvWinners)).size());
    }

    @Test
    public void paidMatchTakesTheEntryCoinsAndOpensTheQuestions() throws Exception {
        openCricketTab();
        Activity info = join("5");
        assertEquals("50", text(info, R.id.tvWalletBalance));
        assertEquals("Start Prediction", text(info, R.id.tvStartPrediction));
        info.findViewById(R.id.tvStartPrediction).performClick();
        // Waiting for the first question's two options means the join has gone through. By then
        // the entry is taken: 50 - 5 = 45 coins, both in the server wallet and in the app's cached
        // coin count.
        until(() -> options(info).size() == 2);
        assertEquals(45, standIn.state.wallets.get(user.getId()).coinBalance);
        assertEquals(45, SharedPrefController.getSharedPreferencesController(app()).getLongValue("com.belmevik.library.Coins"));
        assertEquals("Who will win the toss?", question(info));
    }

    @Test
    public void answersArePostedStoredShownWithStatsAndRestoredFromTheServer() throws Exception {
        openCricketTab();
        Activity info = join("Free");
        Match match = matchOf(info);
        long first = match.getPreMatchQuestionSet().getQuestions().get(0).getId();
        long second = match.getPreMatchQuestionSet().getQuestions().get(1).getId();
        // The user answered the second question on another device.
        api().recordAnswer(answer(match.getId(), second, "B")).blockingFirst();

        info.findViewById(R.id.tvStartPrediction).performClick();
        // Starting restores the server's answer "B" into the answers preferences, keyed by the
        // question id as a string, and the service loads the stats for the first question.
        until(() -> "B".equals(answers().getString("" + second, null)) && stats.getAnswerStat(first) != null);
        assertEquals("Who will win the toss?", question(info));
        TextView option = options(info).get(0);
        option.performClick();
        // The tapped option's label ends with its share of the answers, here 100%.
        assertTrue(option.getText().toString().endsWith("100%"));
        assertEquals("A", answers().getString("" + first, null));
        // With four questions and the second already answered, the next one shown is the third:
        // "Q.3/4".
        until(() -> "Q.3/4".equals(text(info, R.id.tv_preMatch_title)));
        List<AnswerModel> recorded = api().getMyAnswer(match.getId(), user.getId()).blockingFirst().body();
        // Two answers on the server: the one posted directly and the one just tapped.
        assertEquals(2, recorded.size());
        assertEquals(first, recorded.get(0).getQuestionId());
        assertEquals("A", recorded.get(0).getAnswer());

        // With the server out of reach, the user is told that the answer was not sent.
        standIn.stop();
        options(info).get(0).performClick();
        until(() -> "Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));

        back(info);
        // Answers stored for only part of the set mark the card Pending rather than Joined
        // (compare the test below that stores one answer and all four).
        assertEquals("Pending", text(row(R.id.rvMatchLive, "Free"), R.id.tvJoinNowBtm));
    }

    @Test
    public void submittedMatchShowsTheSummaryAndTheOtherOpenMatches() throws Exception {
        openCricketTab();
        Activity info = join("Free");
        info.findViewById(R.id.tvStartPrediction).performClick();
        answerAll(info);
        assertEquals("Your answers have been submitted", text(info, R.id.answer_submit_tv));
        // The summary offers the other open upcoming matches, so the free one just submitted is
        // left out.
        assertEquals(List.of("Install app", "5"), entries(rowsIn(info.findViewById(R.id.rvMatchUpcoming))));

        back(info);
        assertEquals("Joined", text(row(R.id.rvMatchLive, "Free"), R.id.tvJoinNowBtm));
        Activity again = join("Free");
        assertEquals(again.getString(R.string.sdk_already_answer_submitted), text(again, R.id.answer_submit_tv));
        // Index 1 of ["Install app", "5"] is the paid match.
        View next = rowsIn(again.findViewById(R.id.rvMatchUpcoming)).get(1);
        String team = text(next, R.id.tvTeamA);
        next.findViewById(R.id.tvJoinNowBtm).performClick();
        // Joining from the summary finishes this match screen before the next one opens.
        assertTrue(again.isFinishing());
        Activity other = Host.next();
        Host.run(500);
        assertEquals(team, text(other, R.id.tvTeamA));
        assertEquals("5", text(other, R.id.tvEntry));
    }

    @Test
    public void liveMatchShowsTheDeadlineWithTheNextMatchItsRankBreakupAndJoin() throws Exception {
        openCricketTab();
        // Both cards are taken before the dialog opens, so their team labels can be compared with
        // what the dialog shows.
        View live = rows(R.id.rvMatchUpcoming).get(0);
        View next = rows(R.id.rvMatchLive).get(0);
        live.performClick();
        Dialog deadline = ShadowDialog.getLatestDialog();
        assertTrue(deadline instanceof DialogSumissionDeadline);
        View shown = deadline.getWindow().getDecorView();
        assertEquals(text(live, R.id.tvTeamA), text(shown, R.id.tvTeamALive));
        // The dialog pairs the live match with the first upcoming card, here the install-app
        // match.
        assertEquals(text(next, R.id.tvTeamA), text(shown, R.id.tvTeamA));
        assertEquals("Install app", text(shown, R.id.tvEntryFee));
        Host.run(1000);
        // That match starts in 2-3 minutes, so after 1 s the dialog's timer reads under ten
        // minutes.
        assertTrue(text(shown, R.id.tvTimerHeader).matches("00:0\\d:\\d\\d"));

        shown.findViewById(R.id.tvRankBreakup).performClick();
        Dialog breakup = ShadowDialog.getLatestDialog();
        assertTrue(breakup instanceof DialogRankBreakup);
        // The breakup's rows are filled asynchronously, so the test polls until all four are
        // there.
        until(() -> rowsOf(breakup.findViewById(R.id.recyclerView)).size() == 4);
        View first = rowsOf(breakup.findViewById(R.id.recyclerView)).get(0);
        assertEquals("Rank 1", text(first, R.id.tv_rankBreak_listRow_rank));
        assertEquals("\u20b9 400", text(first, R.id.tv_rankBreak_listRow_money));
        breakup.findViewById(R.id.tv_rankBreak_pointSystem).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPointSystem);
        // Opening the point system closes the breakup dialog.
        assertFalse(breakup.isShowing());

        shown.findViewById(R.id.tvJoinNowBtm).performClick();
        Activity info = Host.next();
        Host.run(500);
        assertEquals(text(next, R.id.tvTeamA), text(info, R.id.tvTeamA));
        // The install-app match asks for the install instead of offering the questions.
        assertEquals("Install to Participate", text(info, R.id.tvStartPrediction));
    }

    @Test
    public void recentWinnersLeadToTheRanksAndMyPerformance() throws Exception {
        openCricketTab();
        tab().findViewById(R.id.btn_openRecentWinner).performClick();
        Activity winners = Host.next();
        rowsIn(winners.findViewById(R.id.rvWinners)).get(0).performClick();
        Activity ranks = Host.next();
        assertTrue(ranks instanceof CricketWinnerActivity);
        // The ranks screen shows this user as the leader, with 0 points.
        until(() -> "Asha".equals(text(ranks, R.id.tv_Leaders_nameMain)));
        assertEquals("0 points", text(ranks, R.id.tv_Leaders_pointsMain));
        // The ranks card shows the first upcoming match.
        assertEquals(text(rows(R.id.rvMatchLive).get(0), R.id.tvTeamA), text(ranks.findViewById(R.id.matchContainer), R.id.tvTeamA));

        ranks.findViewById(R.id.tv_checkYouPerformance).performClick();
        Activity performance = Host.next();
        assertTrue(performance instanceof PredictionPerformanceActivity);
        // The performance list has one row for each of the completed match's ten questions.
        until(() -> rowsOf(performance.findViewById(R.id.performanceRecyclerView)).size() == 10);
        List<String> stats = new ArrayList<>();
        for (View row : rowsOf(performance.findViewById(R.id.recyclerView))) stats.add(text(row, R.id.tv_statsPoint));
        // The user gave no answers in the completed match, so of the seven figures only two are 10
        // and the rest are 0.
        assertEquals(List.of("10", "0", "10", "0", "0", "0", "0"), stats);
        assertTrue(text(rowsOf(performance.findViewById(R.id.performanceRecyclerView)).get(0), R.id.tv_slideQuestionary_note)
                .contains("My answer: Not answered"));
        performance.findViewById(R.id.ivWhatsapp).performClick();
        // No matching package is installed in this test, so the share button only shows its
        // not-installed toast.
        assertEquals(performance.getString(R.string.sdk_whats_up_not_install), ShadowToast.getTextOfLatestToast());
        View card = performance.findViewById(R.id.matchContainer);
        card.findViewById(R.id.tvRankBreakup).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogRankBreakup);
        card.findViewById(R.id.tvJoinNowBtm).performClick();
        Activity info = Host.next();
        assertTrue(info instanceof MatchInfoActivity);

        // The ranks screen's card joins the upcoming match it shows.
        ranks.findViewById(R.id.matchContainer).findViewById(R.id.tvJoinNowBtm).performClick();
        Activity join = Host.next();
        assertTrue(join instanceof MatchInfoActivity);
        Host.run(500);
        assertEquals(text(ranks.findViewById(R.id.matchContainer), R.id.tvTeamA), text(join, R.id.tvTeamA));
    }

    @Test
    public void storedAnswersMarkMatchesJoinedOrPendingAndRouteThem() throws Exception {
        openCricketTab();
        // Four answers cover the free match's whole set; one answer to the paid match leaves it
        // part done.
        store(cached(0), 4);
        store(cached(5), 1);
        // A pause and resume makes the tab reread the stored answers before the labels are
        // checked.
        dashboard.pause();
        dashboard.resume();
        Host.run(500);
        assertEquals("Join Now", text(row(R.id.rvMatchLive, "Install app"), R.id.tvJoinNowBtm));
        assertEquals("Joined", text(row(R.id.rvMatchLive, "Free"), R.id.tvJoinNowBtm));
        assertEquals("Pending", text(row(R.id.rvMatchLive, "5"), R.id.tvJoinNowBtm));
        List<Long> notJoined = new ArrayList<>();
        for (Match m : SharedPrefController.getSharedPreferencesController(app()).getList("not_yet_played")) notJoined.add(m.getEntryAmount());
        // Pending matches still count as not joined. The install-app match carries -2 as its entry
        // amount, and the Joined free match drops out of the list.
        assertEquals(List.of(-2L, 5L), notJoined);

        Activity joined = join("Free");
        assertEquals(joined.getString(R.string.sdk_already_answer_submitted), text(joined, R.id.answer_submit_tv));
        back(joined);
        Activity pending = join("5");
        until(() -> options(pending).size() == 2);
        // Reopening a pending match resumes after the stored answer at the second question, and
        // the balance stays at 50, so no entry is taken again.
        assertEquals("Who will win the match?", question(pending));
        assertEquals(50, standIn.state.wallets.get(user.getId()).coinBalance);
        back(pending);

        // The deadline of the live match offers the first upcoming match not joined, or a banner.
        rows(R.id.rvMatchUpcoming).get(0).performClick();
        // The first upcoming match not joined is the install-app one.
        assertEquals(text(row(R.id.rvMatchLive, "Install app"), R.id.tvTeamA),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvTeamA));
        // With every upcoming match now fully answered, no match is left to offer.
        store(cached(-2), 4);
        store(cached(5), 4);
        dashboard.pause();
        dashboard.resume();
        Host.run(500);
        rows(R.id.rvMatchUpcoming).get(0).performClick();
        Dialog deadline = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, deadline.findViewById(R.id.upcoming_ll).getVisibility());
        // The dialog hides the upcoming section and puts one view into the banner container.
        assertEquals(1, ((ViewGroup) deadline.findViewById(R.id.match_banner)).getChildCount());
    }

    @Test
    public void entryKindsOpenTheQuestionsTheEarnCoinsOrTheAppInstall() throws Exception {
        openCricketTab();
        Activity free = join("Free");
        // A free match hides the wallet balance and, as asserted below, takes no coins.
        assertEquals(View.GONE, free.findViewById(R.id.linearBalance).getVisibility());
        free.findViewById(R.id.tvStartPrediction).performClick();
        until(() -> options(free).size() == 2);
        assertEquals(50, standIn.state.wallets.get(user.getId()).coinBalance);
        back(free);

        // Too few coins: the user spent 46 of them elsewhere.
        api().decrementCoinOnServer(user.getId(), "46", "QUIZ_JOINED-1", 0, "Belmevik").blockingFirst();
        // true asks the service to refresh; the test then polls until the cached count shows the
        // server's 50 - 46 = 4 coins.
        WalletIntentService.startService(true);
        until(() -> SharedPrefController.getSharedPreferencesController(app()).getLongValue("com.belmevik.library.Coins") == 4);
        Activity paid = join("5");
        assertEquals("4", text(paid, R.id.tvWalletBalance));
        // Four coins are fewer than the entry of 5, so the button offers to earn coins instead of
        // starting.
        assertEquals(paid.getString(R.string.sdk_earn_coins), text(paid, R.id.tvStartPrediction));
        paid.findViewById(R.id.tvStartPrediction).performClick();
        Host.run(500);
        // The target package must be installed before the invite tap, since the share intent is
        // addressed to it.
        Host.install("com.whatsapp");
        paid.findViewById(R.id.btn_inviteFriends).performClick();
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("my code " + user.getDisplayName()));
        // Inviting friends leaves the server balance at 4.
        assertEquals(4, standIn.state.wallets.get(user.getId()).coinBalance);
        back(paid);

        // An app to install: its campaigns, and once the app is installed, the questions.
        Activity install = join("Install app");
        install.findViewById(R.id.tvStartPrediction).performClick();
        // The campaign rows load asynchronously; three are expected.
        until(() -> rowsOf(install.findViewById(R.id.rvWatchInstall)).size() == 3);
        View campaign = rowsOf(install.findViewById(R.id.rvWatchInstall)).get(0);
        assertEquals("Cricket Scores Live", text(campaign, R.id.tvItemWatchInstall));
        campaign.findViewById(R.id.btnItemWatch).performClick();
        Dialog store = ShadowDialog.getLatestDialog();
        assertTrue(store.isShowing());
        Host.run(500);
        // The user installs the app; the service started at the tap hears of it.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.partner.cricketscores")));
        long matchId = matchOf(install).getId();
        // The app records the install per match in a boolean preference keyed by
        // MATCH_APPINSTALL_DONE plus the match id.
        until(() -> SharedPrefController.getSharedPreferencesController(app()).getBooleanValue(Constants.MATCH_APPINSTALL_DONE + matchId));
        store.dismiss();
        Host.run(100);
        // Dismissing the dialog after the install closes the match screen.
        assertTrue(install.isFinishing());
        dashboard.resume();
        Host.run(500);
        Activity again = join("Install app");
        // With the install recorded, joining again goes straight to the questions.
        until(() -> options(again).size() == 2);
    }

    @Test
    public void pointSystemCountsAnnouncedAnswersHatTricksAndTheLoyaltyBonus() throws Exception {
        openCricketTab();
        Match done = null;
        for (Match m : TemporaryCache.getInstance().getMatches()) {
            // The loop keeps the last finished match in the cache.
            if (m.isMatchFinished()) done = m;
        }
        List<AnswerModel> announced = api().getAnnouncedAnswers(done.getId()).blockingFirst().body();
        assertEquals(10, announced.size());
        // Right, right, right (a hat-trick), wrong, right, right, none, right, right, right (another).
        MatchDataController device = new MatchDataController(app());
        for (int i = 0; i < 10; i++) {
            String outcome = announced.get(i).getAnswer();
            // Index 6 is left unanswered and index 3 gets the wrong option, so 8 answers are
            // right, 1 wrong, and 9 of 10 questions are answered.
            if (i == 6) continue;
            device.addAnswerForQuestion(announced.get(i).getQuestionId(), i == 3 ? other(outcome) : outcome);
        }
        PointSystem.PointStats stats = new PointSystem(app(), done, announced).calculatePoints(announced);
        // Figures follow the order in values(): 10 questions, 9 answered, 10 announced, 8 correct,
        // 1 wrong, 10 hat-trick points for the two runs, and no loyalty bonus.
        assertEquals(List.of(10, 9, 10, 8, 1, 10, 0), values(stats));

        // The seventh answered wrong: every question answered earns the loyalty bonus.
        device.addAnswerForQuestion(announced.get(6).getQuestionId(), other(announced.get(6).getAnswer()));
        stats = new PointSystem(app(), done, announced).calculatePoints(announced);
        // Now all 10 are answered with 2 wrong, and the loyalty bonus adds 10.
        assertEquals(List.of(10, 10, 10, 8, 2, 10, 10), values(stats));

        // An answer not announced yet is neither right nor wrong and keeps the run going.
        List<AnswerModel> partly = new ArrayList<>(announced);
        // Removing index 3 drops the wrong answer from the announced list: 9 announced, 8 correct,
        // and only index 6 wrong.
        partly.remove(3);
        stats = new PointSystem(app(), done, partly).calculatePoints(partly);
        assertEquals(List.of(10, 10, 9, 8, 1, 10, 10), values(stats));
    }

    // --- helpers ---

    private static android.content.SharedPreferences answers() {
        // Mode 0 is MODE_PRIVATE. The file maps each question id, as a string, to the option
        // letter stored for it.
        return app().getSharedPreferences(Constants.QuePref, 0);
    }

    /**
     * A new user signed up through the app's client (the OTP read from the stand-in's log), with
     * the wallet and master data the splash loads, on the dashboard's cricket tab.
     */
    private void openCricketTab() throws Exception {
        // signUp() registers the user and leaves them signed in; its result supplies the id and
        // display name used below.
        user = signUp("Asha", "9331200001");
        // The splash would load the master data and wallet; here the services are started by hand
        // instead.
        app().startService(new Intent(app(), MasterDataService.class));
        WalletIntentService.startService(false);
        bindAnswerStats();
        // The dashboard is built only once the 50 coins and the master data are in, so the tab
        // finds them at its first load.
        until(() -> SharedPrefController.getSharedPreferencesController(app()).getLongValue("com.belmevik.library.Coins") == 50
                && AndroidUtils.getMasterData(app()) != null);
        dashboard = Robolectric.buildActivity(BelmevikDashboard.class).setup();
        ((ViewPager) dashboard.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        until(() -> rows(R.id.rvMatchLive).size() == 3);
    }

    /**
     * Android creates a bound service and hands its binder to the connection; Robolectric (and
     * Host) leave that to the caller.
     */
    private void bindAnswerStats() {
        // The service is created once here, and its binder is registered for its component name,
        // so any bindService() call by the app connects to this instance.
        stats = Robolectric.buildService(AnswerStatService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), AnswerStatService.class),
                stats.onBind(new Intent(app(), AnswerStatService.class)));
    }

    private static ApiClient.ApiInterface api() {
        // The tests' own calls reach the same server as the app. blockingFirst() on the returned
        // streams waits for each reply.
        return ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
    }

    /**
     * Fills the same fields the app sends when it posts an answer.
     */
    private AnswerBody answer(long matchId, long questionId, String option) {
        AnswerBody body = new AnswerBody();
        body.setAppUserId(user.getId());
        body.setMatchId(matchId);
        body.setQuestionId(questionId);
        body.setGivenOption(option);
        return body;
    }

    private View tab() {
        // The tab is found by fragment type, since its position in the manager's list is not
        // fixed.
        for (Fragment f : dashboard.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentCricketPredictions) return f.getView();
        }
        throw new AssertionError("no cricket tab");
    }

    private List<View> rows(int listId) {
        return rowsIn(tab().findViewById(listId));
    }

    private static List<View> rowsOf(View list) {
        List<View> rows = new ArrayList<>();
        // Only the children the RecyclerView has laid out are returned. A missing list gives an
        // empty list, so until() checks can run before the view exists.
        for (int i = 0; list != null && i < ((RecyclerView) list).getChildCount(); i++) rows.add(((RecyclerView) list).getChildAt(i));
        return rows;
    }

    /** The match cards of a list (its ad rows left out). */
    private static List<View> rowsIn(View list) {
        List<View> rows = rowsOf(list);
        // Rows without a team label, such as ads, are dropped.
        rows.removeIf(row -> row.findViewById(R.id.tvTeamA) == null);
        return rows;
    }

    /** The upcoming match of the app's list with that entry amount. */
    private static Match cached(long entry) {
        for (Match m : TemporaryCache.getInstance().getMatches()) {
            // The future start date keeps out the live and completed matches. Entry amounts are 0
            // for free, 5 for paid and -2 for install-app.
            if (m.getEntryAmount() == entry && m.getStartDate().getTime() > System.currentTimeMillis()) return m;
        }
        throw new AssertionError("no match " + entry);
    }

    /** Stores answers to the first n pre-match questions, as QuestionManager does. */
    private static void store(Match match, int n) {
        MatchDataController device = new MatchDataController(app());
        // Always stores option "A" for each question, so the count n alone decides whether a match
        // reads Joined or Pending.
        for (int i = 0; i < n; i++) device.addAnswerForQuestion(match.getPreMatchQuestionSet().getQuestions().get(i).getId(), "A");
    }

    private static String other(String option) {
        // Questions offer only A and B, so this always gives the other option, which is the wrong
        // answer for an announced one.
        return "A".equals(option) ? "B" : "A";
    }

    private static List<Integer> values(PointSystem.PointStats s) {
        // The fixed order that every values assertion in the point-system test is written against.
        return List.of(s.getTotalQuestions(), s.getTotalAnsweredByYou(), s.getTotalAnswerAnnounced(), s.getTotalCorrectAnswer(),
                s.getTotalWrongAnswers(), s.getTotalHat_TrickPoints(), s.getLoyaltyPoints());
    }

    private static List<String> entries(List<View> rows) {
        List<String> entries = new ArrayList<>();
        for (View row : rows) entries.add(text(row, R.id.tvEntryFee));
        return entries;
    }

    /** Taps the first option of each question until the set is done and the summary shows. */
    private static void answerAll(Activity info) {
        until(() -> !options(info).isEmpty());
        while (!options(info).isEmpty()) {
            List<TextView> shown = options(info);
            shown.get(0).performClick();
            // The loop waits for the first option view to be replaced, or for none to remain, so
            // the same option is never tapped twice.
            until(() -> options(info).isEmpty() || options(info).get(0) != shown.get(0));
        }
        // The summary view is looked up only after the last question is gone.
        until(() -> info.findViewById(R.id.answer_submit_tv) != null);
    }

    private View row(int listId, String entry) {
        for (View row : rows(listId)) {
            // Cards are told apart by their entry label, which is unique among the three upcoming
            // matches.
            if (entry.equals(text(row, R.id.tvEntryFee))) return row;
        }
        throw new AssertionError("no row " + entry);
    }

    /** Taps Join Now on the upcoming match with that entry and brings its match screen up. */
    private Activity join(String entry) {
        // The pause mirrors the match screen covering the tab; back() resumes it so the tab
        // reloads.
        dashboard.pause();
        row(R.id.rvMatchLive, entry).findViewById(R.id.tvJoinNowBtm).performClick();
        Activity info = Host.next();
        assertTrue(info instanceof MatchInfoActivity);
        Host.run(500);
        return info;
    }

    /** Presses back on the match screen until it closes, and the tab comes back to the front. */
    private void back(Activity info) {
        // Up to three presses, since the match screen may need more than one before it finishes.
        // The assert then fails the test if it stays open.
        for (int i = 0; i < 3 && !info.isFinishing(); i++) {
            info.onBackPressed();
            Host.run(100);
        }
        assertTrue(info.isFinishing());
        dashboard.resume();
        Host.run(500);
    }

    private static Match matchOf(Activity info) {
        // The Match the tab passed to the screen in its intent.
        return info.getIntent().getParcelableExtra(MatchInfoActivity.MATCHINFO);
    }

    /** The question on screen and its options, as QuestionView builds them. */
    private static ViewGroup questionBody(Activity a) {
        ViewGroup container = a.findViewById(R.id.fragment_Container);
        // Before a question is built the lookup gives null, so question() returns "" and options()
        // an empty list rather than throwing while until() polls.
        if (container == null || container.getChildCount() == 0) return null;
        ViewGroup root = (ViewGroup) container.getChildAt(0);
        return root.getChildCount() == 0 ? null : (ViewGroup) root.getChildAt(0);
    }

    private static String question(Activity a) {
        ViewGroup body = questionBody(a);
        return body == null ? "" : ((TextView) body.getChildAt(0)).getText().toString();
    }

    private static List<TextView> options(Activity a) {
        List<TextView> options = new ArrayList<>();
        ViewGroup body = questionBody(a);
        // Child 0 is the question text. Only clickable children after it count as options.
        for (int i = 1; body != null && i < body.getChildCount(); i++) {
            if (body.getChildAt(i).hasOnClickListeners()) options.add((TextView) body.getChildAt(i));
        }
        return options;
    }
}
