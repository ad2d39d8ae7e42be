/*
 * Drives the screens shown after a quiz through Robolectric against a local StandInServer, mostly
 * after first playing a real quiz. play picks the earliest kept quiz of a type, moves the clock
 * into it, keeps and submits each answer, and waits until the server counts them. It then fetches
 * stats, submits the final and moves the clock past the end. The tests open the after-quiz screens
 * and use until to wait for their asynchronous loads. gameOver instead writes answers straight
 * into the database to drive the result card with chosen scores.
 */
package belmevik.live.game.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.MiniQuizRewardedVideoActivity;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.activity.history.UserQuizPerformanceActivity;
import com.belmevik.library.activity.quizRoom.GameOverActivity;
import com.belmevik.library.activity.quizRoom.model.QuizQuestion;
import com.belmevik.library.activity.quizRoom.quizHelper.AESCrypto;
import com.belmevik.library.activity.winner.QuizResultListActivity;
import com.belmevik.library.activity.winner.WinnerActivity;
import com.belmevik.library.activity.winner.fragment.AllTimeWinnerFragment;
import com.belmevik.library.activity.winner.fragment.ReferralWinnerFragment;
import com.belmevik.library.activity.winner.models.Winner;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.client.RxApiClient;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.QuizAnswerStat;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.User;
import com.belmevik.library.quizService.FinalSubmissionService;
import com.belmevik.library.quizService.QuizAnswerStatsService;
import com.belmevik.library.quizService.SingleQuestionService;
import com.belmevik.library.quizService.SingleQuizData;
import com.belmevik.library.service.AlarmIntentService;
import com.belmevik.library.service.MasterDataService;
import com.belmevik.library.service.WalletIntentService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.utils.TemporaryCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import server.StandInServer;

/**
 * After a quiz: game over, winners, my performance, recent and all-time winners, the mini-quiz
 * reward screen. The quiz's timing is the stand-in's: the app's and the stand-in's classes are
 * instrumented here so that both read Robolectric's clock, which the tests move through a quiz.
 */
@Config(instrumentedPackages = {"com.belmevik.library", "server"})
public class AfterQuizTest extends AppHarness {

    // System property holding the server's address. ownStandIn points it at this class's server,
    // and restoreStandIn puts back whatever it held before, or clears it.
    private static final String SERVER = "belmevik.server";
    private static final long HOUR = 3_600_000;
    // The property's value before this class replaced it; null when it was unset.
    private static String outer;
    // The clock reading carried from one test to the next.
    private static long clock;
    // Count of numbers handed out by mobile(), so each registration gets a new one.
    private static int mobiles;

    /** This class's own stand-in, on its clock; one started by another class is put back after. */
    @BeforeClass
    public static void ownStandIn() throws Exception {
        // When the harness already has a server, this class uses it and leaves the property alone.
        if (server != null) return;
        outer = System.getProperty(SERVER);
        server = StandInServer.start(0);
        System.setProperty(SERVER, server.url());
    }

    @AfterClass
    public static void restoreStandIn() {
        server.stop();
        server = null;
        if (outer == null) System.clearProperty(SERVER);
        else System.setProperty(SERVER, outer);
    }

    /** Each test starts past every quiz the stand-in planned before, so it plans fresh ones. */
    @Before
    public void startClock() {
        // A test that left the clock at 5,000,000 makes the next one start at 8,600,000, unless
        // System.currentTimeMillis is already further on.
        clock = Math.max(System.currentTimeMillis(), clock + HOUR);
        SystemClock.setCurrentTimeMillis(clock);
    }

    @After
    public void keepClock() {
        // Reads Robolectric's clock as the test left it, after any jumps the test made.
        clock = SystemClock.uptimeMillis();
    }

    @Test
    public void gameOverAfterAPlayedQuizShowsTheScoreJoinsTheNextPaidQuizAndOpensItsWinners() throws Exception {
        User user = signUp("Asha");
        // With wrongAt -1, play also waits until the user is listed among the quiz's winners
        // before returning.
        Quiz quiz = play("REGULAR", -1);

        GameOverActivity gameOver = Robolectric.buildActivity(GameOverActivity.class, roomExtras(quiz)).setup().get();
        // GameOverActivity shows its result as a dialog once its data loads, so the test waits for
        // it to exist.
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(" 5/5", text(result.findViewById(R.id.tvTitle)));
        assertEquals(gameOver.getString(R.string.sdk_well_played), text(result.findViewById(R.id.tvMessage)));
        // The card offering the next paid quiz becomes visible later than the dialog itself, so
        // the test waits for it separately.
        until(() -> result.findViewById(R.id.cardViewEntry).getVisibility() == View.VISIBLE);
        assertEquals(gameOver.getString(R.string.sdk_entry_fee) + " 10", text(result.findViewById(R.id.tvEntryCoin)));

        result.findViewById(R.id.tvJoinNow).performClick();
        until(() -> !result.isShowing());
        // Joining spends the entry fee on the wallet, which the test reads directly from the
        // server's state for this user.
        assertEquals(40, server.state.wallets.get(user.getId()).coinBalance);

        // Joining also starts WinnerActivity for the quiz just played, carrying its id.
        Intent next = shadowOf(gameOver).getNextStartedActivity();
        assertEquals(WinnerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(quiz.getId(), next.getLongExtra(WinnerActivity.TAG_QUIZ_ID, 0));
        WinnerActivity winners = Robolectric.buildActivity(WinnerActivity.class, next).setup().get();
        RecyclerView list = winners.findViewById(R.id.recyclerView);
        // Only one winner row is expected, since Asha was the only player.
        until(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("Asha", text(list.getChildAt(0).findViewById(R.id.tv_winnerName)));
        assertEquals("1", text(winners.findViewById(R.id.tv_quizWinnerCount)));
    }

    @Test
    public void winnersShowWhoWonAndWhoseFriendJoinedAndOneTapOpensMyPerformance() throws Exception {
        User asha = signUp("Asha");
        User ravi = register("Ravi", mobile());
        // Ravi is tied to Asha through getInviteCode with her display name, which is what later
        // puts Asha in the referral tab.
        ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class)
                .getInviteCode(ravi.getId(), asha.getDisplayName()).blockingFirst();
        List<Match> matches = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class)
                .getMatchListModels("en").blockingFirst().body();
        // Only matches still to come are kept, and they are stored under "not_yet_played"; the
        // performance screen's match card is then expected to show the first of them.
        matches.removeIf(m -> m.getStartDate().getTime() <= System.currentTimeMillis());
        SharedPrefController.getSharedPreferencesController(app()).saveList("not_yet_played", matches);
        Quiz quiz = play("REGULAR", -1);

        Intent intent = roomExtras(quiz).setClass(app(), WinnerActivity.class);
        WinnerActivity winners = Robolectric.buildActivity(WinnerActivity.class, intent).setup().get();
        RecyclerView quizWinners = winners.findViewById(R.id.recyclerView);
        until(() -> quizWinners.getChildCount() == 1);
        View row = quizWinners.getChildAt(0);
        assertEquals("Asha", text(row.findViewById(R.id.tv_winnerName)));
        assertEquals("\u20B91,000", text(row.findViewById(R.id.tv_winnerMoney)));

        // The referral radio button moves the pager to page 1, and the referral fragment loads its
        // list later, so its view is looked up anew on each check.
        winners.findViewById(R.id.rbtn_quizReferralWinner).performClick();
        ViewPager pager = winners.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        until(() -> {
            View referral = fragmentView(winners, ReferralWinnerFragment.class);
            RecyclerView rows = referral == null ? null : referral.findViewById(R.id.recyclerView);
            return rows != null && rows.getChildCount() == 1;
        });
        View referral = fragmentView(winners, ReferralWinnerFragment.class);
        assertEquals("Asha", text(((RecyclerView) referral.findViewById(R.id.recyclerView)).getChildAt(0)
                .findViewById(R.id.tv_winnerName)));

        pager.setCurrentItem(0);
        winners.findViewById(R.id.tv_checkYouPerformance).performClick();
        Activity performance = Host.next();
        RecyclerView answers = performance.findViewById(R.id.rvQuestions);
        // One row per question of the quiz; the first row's note is expected to begin with the
        // correct-answer label.
        until(() -> answers.getChildCount() == 5);
        String note = text(answers.getChildAt(0).findViewById(R.id.tv_slideQuestionary_note));
        assertTrue(note, note.startsWith(performance.getString(R.string.sdk_correctAnswer)));
        View card = performance.findViewById(R.id.matchContainer);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(matches.get(0).getTeamA().getName(), text(card.findViewById(R.id.tvTeamA)));
        card.findViewById(R.id.tvRankBreakup).performClick();
        Dialog breakup = ShadowDialog.getLatestDialog();
        RecyclerView ranks = breakup.findViewById(R.id.recyclerView);
        // The rank breakup dialog fills its list asynchronously, up to four rows.
        until(() -> ranks.getAdapter() != null && ranks.getAdapter().getItemCount() == 4);
    }

    @Test
    public void recentAndAllTimeWinnersFromTheDashboardsButton() throws Exception {
        signUp("Asha");
        Quiz quiz = play("REGULAR", -1);
        // The clock is put 70 s past the quiz's end, later than the 5 s play left it at, before
        // the dashboard loads.
        SystemClock.setCurrentTimeMillis(quiz.getEndTime().getTime() + 70_000);

        Activity dashboard = Robolectric.buildActivity(BelmevikDashboard.class).setup().get();
        Host.run(500);
        dashboard.findViewById(R.id.btn_openRecentWinner).performClick();
        Activity results = Host.next();
        assertEquals(QuizResultListActivity.class, results.getClass());
        RecyclerView recent = results.findViewById(R.id.recyclerView);
        until(() -> recent.getChildCount() > 0);
        View row = recent.getChildAt(0);
        assertEquals("1", text(row.findViewById(R.id.tv_quizWinnerCount)));
        // The row's full-list button starts WinnerActivity for this same quiz.
        row.findViewById(R.id.btn_viewFullList).performClick();
        Intent winners = shadowOf(results).getNextStartedActivity();
        assertEquals(quiz.getId(), winners.getLongExtra(WinnerActivity.TAG_QUIZ_ID, 0));

        results.findViewById(R.id.rbtn_allTime).performClick();
        // The all-time fragment fills its own-winnings text asynchronously, so the test waits for
        // it to be non-empty. Here the amount has two decimals and no grouping, unlike the ₹1,000
        // in the quiz winners row.
        until(() -> fragmentView(results, AllTimeWinnerFragment.class) != null
                && text(fragmentView(results, AllTimeWinnerFragment.class).findViewById(R.id.tv_OwnWinnerMoney)).length() > 0);
        assertEquals("\u20B91000.00", text(fragmentView(results, AllTimeWinnerFragment.class).findViewById(R.id.tv_OwnWinnerMoney)));
    }

    @Test
    public void miniQuizRewardScreenChecksTheClockAndShowsTheCoinsWon() throws Exception {
        signUp("Asha");
        // A mini quiz with the answer at sequence 2 given wrong, so play does not wait for the
        // winners list.
        Quiz quiz = play("MINI", 2);

        Intent intent = new Intent(app(), MiniQuizRewardedVideoActivity.class)
                .putExtra("QuizID", quiz.getId()).putExtra("from_quiz_room", true);
        Activity reward = Robolectric.buildActivity(MiniQuizRewardedVideoActivity.class, intent).setup().get();
        String coins = reward.getString(R.string.sdk_you_got_x_coins_in_quiz, "2");
        // Waits until the screen shows the two coins won.
        until(() -> text(reward.findViewById(R.id.tv_coinsEarned)).equals(coins));
        Host.run(1000);
        // After a further second of run time, no dialog has appeared and the app's incorrect-time
        // flag is still false.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(TemporaryCache.getInstance().isIncorrectTime);
    }

    @Test
    public void resultTextAndWinnerTabsFollowTheScoreAndTheQuizType() throws Exception {
        // Stores a registered user directly, without the wallet and quiz loading that signUp does.
        AppPreferenceManager.get(app()).putObject("Sdk_user", register("Mira", mobile()));
        // A mini quiz: its own text, whatever the score; no paid quiz is open, so "earn now".
        Dialog mini = gameOver(1, "MINI", "A", "B", "A");
        // Two of three right, since A is right each time.
        assertEquals(" 2/3", text(mini.findViewById(R.id.tvTitle)));
        assertEquals(app().getString(R.string.sdk_mini_game_winner), text(mini.findViewById(R.id.tvMessage)));
        assertEquals(View.GONE, mini.findViewById(R.id.cardViewEntry).getVisibility());
        mini.findViewById(R.id.btn_earnNow).performClick();
        Host.run(100);
        Intent next = shadowOf(app()).getNextStartedActivity();
        // Earn now leads to WinnerActivity with the watch-video flag set, and that screen in turn
        // starts EarnCoinInstallCampaignActivity.
        assertTrue(next.getBooleanExtra(WinnerActivity.ARG_OPEN_WATCH_VIDEO, false));
        WinnerActivity miniWinners = Robolectric.buildActivity(WinnerActivity.class, next).setup().get();
        assertEquals(EarnCoinInstallCampaignActivity.class.getName(),
                shadowOf(miniWinners).getNextStartedActivity().getComponent().getClassName());
        // A mini quiz's winners screen hides the referral tab and has a single page.
        assertEquals(View.GONE, miniWinners.findViewById(R.id.rbtn_quizReferralWinner).getVisibility());
        assertEquals(1, ((ViewPager) miniWinners.findViewById(R.id.viewPager)).getAdapter().getCount());

        // Other quizzes are won only by a right last answer with no elimination on the way.
        assertEquals(app().getString(R.string.sdk_better_next_time),
                text(gameOver(2, "REGULAR", "A", "A", "A", "A", "B").findViewById(R.id.tvMessage)));
        // The second answer is wrong, which eliminates the user even though the other six are
        // right: 6/7 and "better next time".
        Dialog eliminated = gameOver(3, "MEGA", "A", "B", "A", "A", "A", "A", "A");
        assertEquals(" 6/7", text(eliminated.findViewById(R.id.tvTitle)));
        assertEquals(app().getString(R.string.sdk_better_next_time), text(eliminated.findViewById(R.id.tvMessage)));
        eliminated.dismiss();
        // Dismissing the card is what starts the winners screen, which for a mega quiz shows both
        // tabs.
        Host.run(100);
        WinnerActivity megaWinners = Robolectric.buildActivity(WinnerActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, megaWinners.findViewById(R.id.rbtn_quizReferralWinner).getVisibility());
        assertEquals(2, ((ViewPager) megaWinners.findViewById(R.id.viewPager)).getAdapter().getCount());

        // With no cricket match pending, my performance shows a banner of the master data.
        app().startService(new Intent(app(), MasterDataService.class));
        Host.runServices();
        until(() -> AndroidUtils.getMasterData(app()) != null);
        // Quiz 3 is the mega quiz whose answers gameOver kept above.
        Activity performance = Robolectric.buildActivity(UserQuizPerformanceActivity.class, new Intent()
                .putExtra(UserQuizPerformanceActivity.TAG_QUIZ_ID, 3L)).setup().get();
        assertEquals(View.GONE, performance.findViewById(R.id.matchContainer).getVisibility());
        assertNotNull(performance.findViewById(R.id.iv_banner));
    }

    /** The result card of a quiz whose answers were kept as given (the right one is always A). */
    private static Dialog gameOver(long quizId, String type, String... answers) throws Exception {
        List<UserProgress> rows = new ArrayList<>();
        for (int i = 0; i < answers.length; i++) {
            // Question ids are quizId × 100 + position (quiz 3's seventh is 307), so quizzes
            // within one test never share ids. Gson's fromJson accepts the unquoted names.
            QuizQuestion q = new Gson().fromJson("{id:" + (quizId * 100 + i + 1) + ",sequence:" + (i + 1)
                    + ",answer:A,myAnswer:" + answers[i] + "}", QuizQuestion.class);
            rows.add(progress(quizId, type, q));
        }
        keep(rows);
        Intent intent = new Intent(app(), GameOverActivity.class).putExtra("from_quiz_room", true)
                .putExtra("QuizID", quizId).putExtra("quizType", type)
                .putExtra("quiz_time", System.currentTimeMillis()).putExtra("TAG_QUIZ_QUE_COUNT", (long) answers.length);
        // The dialog shown before is remembered so that the wait ends only on a new card, not on
        // one left from an earlier call.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(GameOverActivity.class, intent).setup();
        until(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** The view of the screen's fragment of this class; null until it has one. */
    private static View fragmentView(Activity screen, Class<? extends Fragment> type) {
        // The first fragment of the class is used; its view stays null until the fragment creates
        // it.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Runs a database read off the main thread, as Room requires. */
    private static <T> T io(Callable<T> read) {
        // blockingGet holds the caller until the read finishes and rethrows any error it raised.
        return Single.fromCallable(read).subscribeOn(Schedulers.io()).blockingGet();
    }

    /** Signs a new user up (AppHarness.signUp), with the wallet and the quiz list the app loads. */
    private static User signUp(String name) {
        User user = signUp(name, mobile());
        WalletIntentService.startService(true);
        AlarmIntentService.startService();
        Host.runServices();
        // Waits until the wallet is loaded and at least three quizzes are kept locally.
        until(() -> AndroidUtils.getUserWallet(app()) != null
                && quizzes().size() >= 3);
        return user;
    }

    /** A mobile number not signed up with before. */
    private static String mobile() {
        // The first call gives "9000000001", the next "9000000002".
        return String.valueOf(9_000_000_000L + ++mobiles);
    }

    /**
     * Plays the quiz of this type as the quiz room does: each answer kept (the one at wrongAt
     * wrong) and submitted, its stats fetched, the final submitted; then the clock passes the end.
     */
    private static Quiz play(String type, int wrongAt) throws Exception {
        Quiz quiz = null;
        for (Quiz q : quizzes()) {
            if (q.getQuizType().equals(type) && (quiz == null || q.getStartTime().before(quiz.getStartTime()))) quiz = q;
        }
        // A final copy for use in the lambdas below.
        final Quiz played = quiz;
        QuizApiService api = RxApiClient.getClient(app()).create(QuizApiService.class);
        // The question list arrives encrypted; it is decrypted with the key given here before Gson
        // reads it as a list.
        List<QuizQuestion> questions = new Gson().fromJson(AESCrypto.decryptPlainText("Mary has one cat",
                api.getQuizData("en," + quiz.getId()).blockingGet()), new TypeToken<List<QuizQuestion>>() { }.getType());
        // One minute after the quiz's start, so the answers are given while the quiz runs.
        SystemClock.setCurrentTimeMillis(quiz.getStartTime().getTime() + 60_000);
        List<UserProgress> progress = new ArrayList<>();
        for (QuizQuestion q : questions) {
            boolean wrong = q.getSequence() == wrongAt;
            // A wrong answer is B when the right one is A, and A otherwise.
            q.setMyAnswer(wrong ? (q.getAnswer().equals("A") ? "B" : "A") : q.getAnswer());
            progress.add(progress(quiz.getId(), quiz.getQuizType(), q));
            SingleQuizData data = new SingleQuizData();
            data.setUserId(Belmevik.getInstance().getUser().getId());
            data.setQuizId(quiz.getId());
            data.setQuizQuestionId(q.getId());
            data.setCorrectAnswer(q.getAnswer());
            data.setGivenAnswer(q.getMyAnswer());
            data.setAnswerTime(2000);
            SingleQuestionService.submitSingleAnswer(data);
        }
        keep(progress);
        Host.runServices();
        // Waits until every question has at least one vote among options A to C on the server,
        // showing that each single answer arrived.
        until(() -> questions.stream().allMatch(q -> {
            QuizAnswerStat stat = api.getQuizStats(played.getId(), q.getId()).blockingGet();
            return stat.getOptionA() + stat.getOptionB() + stat.getOptionC() > 0;
        }));
        for (QuizQuestion q : questions) QuizAnswerStatsService.startService(quiz.getId(), q.getId());
        FinalSubmissionService.finalSubmit(quiz.getId());
        Host.runServices();
        String userId = Belmevik.getInstance().getUser().getId();
        // Waits until a stat row is kept for every question and, when no answer was made wrong,
        // until the user is among the winners.
        until(() -> io(() -> LocalCacheManager.getInstance().getAppDatabase().getQuizAnswerStatDao()
                .getAnswerStatsByQuizId(played.getId())).size() == questions.size()
                && (wrongAt > 0 || winners(played.getId()).contains(userId)));
        // Five seconds past the end of the quiz.
        SystemClock.setCurrentTimeMillis(quiz.getEndTime().getTime() + 5_000);
        return quiz;
    }

    /** The quizzes the app keeps. */
    private static List<Quiz> quizzes() {
        // Passes the largest Date there is as the bound, so the time limit of the query is as wide
        // as it can be.
        return io(() -> LocalCacheManager.getInstance().getAppDatabase().getQuizDao().getFinishedQuiz(new Date(Long.MAX_VALUE)));
    }

    /** The ids of the quiz's winners, as the stand-in has them now. */
    private static List<String> winners(long quizId) {
        List<String> ids = new ArrayList<>();
        try {
            // execute runs the call synchronously; an I/O error is rethrown unchecked so that this
            // can be called inside until's lambda.
            for (Winner w : ApiClient.get(Belmevik.getInstance().BASE_URL).create(QuizApiService.class)
                    .getWinner(String.valueOf(quizId), null, "").execute().body().getWinners()) {
                ids.add(w.getUser().getId());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }

    /** A kept answer as the quiz room makes it; a wrong one eliminates (no life is used). */
    private static UserProgress progress(long quizId, String type, QuizQuestion q) {
        UserProgress p = new UserProgress();
        p.setQuizId(quizId);
        p.setQuestionId(q.getId());
        p.setQuizType(type);
        p.setQuestionDataStr(new Gson().toJson(q));
        p.setQuestionNumber((int) q.getSequence());
        p.setCorrectAnswer(q.getAnswer());
        p.setUserAnswer(q.getMyAnswer());
        p.setTriviaText(q.getFunFact());
        p.setCratedOn(System.currentTimeMillis());
        p.setAnswerTime(2000);
        // A row is marked as eliminating exactly when the kept answer differs from the right one.
        p.setEliminatedOnThis(!q.getAnswer().equals(q.getMyAnswer()));
        return p;
    }

    private static void keep(List<UserProgress> rows) {
        io(() -> {
            // The insert also goes through io, off the main thread.
            LocalCacheManager.getInstance().getAppDatabase().getUserProgressDao().insertAll(rows);
            return true;
        });
    }

    /** The extras the quiz room hands to GameOverActivity at the quiz's end. */
    private static Intent roomExtras(Quiz quiz) {
        Intent intent = new Intent(app(), GameOverActivity.class);
        intent.putExtra("from_quiz_room", true);
        intent.putExtra("QuizID", quiz.getId());
        intent.putExtra("quizType", quiz.getQuizType());
        // quiz_time here is the quiz's start time, whereas gameOver passes the current time.
        intent.putExtra("quiz_time", quiz.getStartTime().getTime());
        intent.putExtra("TAG_QUIZ_QUE_COUNT", (long) quiz.getNoOfQuestions());
        return intent;
    }
}
