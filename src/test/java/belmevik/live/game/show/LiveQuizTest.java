package belmevik.live.game.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.QuizAlertActivity;
import com.belmevik.library.activity.SplashActivity;
import com.belmevik.library.activity.dashboard.QuizDashboardFragment;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.activity.quizRoom.fragments.QuizEliminationFragment;
import com.belmevik.library.activity.quizRoom.fragments.QuizLifeFragment;
import com.belmevik.library.activity.winner.QuizResultListActivity;
import com.belmevik.library.activity.quizRoom.QuizRoomActivity;
import com.belmevik.library.activity.quizRoom.GameOverActivity;
import com.belmevik.library.activity.quizRoom.fragments.QuizCorrectAnswerFragment;
import com.belmevik.library.activity.quizRoom.fragments.QuizNoVideoFragment;
import com.belmevik.library.activity.quizRoom.fragments.QuizPreIntroFragment;
import com.belmevik.library.activity.quizRoom.fragments.QuizQuestionCountFragment;
import com.belmevik.library.activity.quizRoom.fragments.QuizQuestionFragment;
import com.belmevik.library.activity.quizRoom.fragments.QuizQuestionResultFragment;
import com.belmevik.library.activity.quizRoom.model.QuizQuestion;
import com.belmevik.library.activity.quizRoom.quizHelper.CallingSequence;
import com.belmevik.library.activity.quizRoom.quizHelper.QuestionSequence;
import com.belmevik.library.activity.winner.models.Winner;
import com.belmevik.library.activity.quizRoom.quizHelper.MediaControllerService;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.activity.quizRoom.quizHelper.AESCrypto;
import com.belmevik.library.activity.quizRoom.quizHelper.QuizCallingCreator;
import com.belmevik.library.activity.quizRoom.quizHelper.VideoDownloader;
import com.belmevik.library.activity.quizRoom.quizHelper.VideoHelper;
import com.belmevik.library.database.AppDatabase;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.entity.IntroCard;
import com.belmevik.library.database.entity.QuizData;
import com.belmevik.library.database.entity.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.QuizAnswerStat;
import com.belmevik.library.model.User;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.StandInServer;

/**
 * The live quiz against the stand-in. The app reads the time with System.currentTimeMillis and
 * waits with Handler delays. Only Android's own classes are instrumented by default, so the app
 * would read the real clock while its Handlers run on the looper's; instrumenting the app's and
 * the stand-in's packages puts both on the looper's clock, and a quiz plays as fast as the looper
 * is run. This sandbox therefore runs a stand-in of its own.
 */
@Config(instrumentedPackages = {"com.belmevik.library", "server"})
public class LiveQuizTest extends AppHarness {

    /**
     * Every test starts at this time, half a minute past a whole minute, so the stand-in's plan
     * (made at its first request, within the first half minute) is the same for all tests.
     */
    private static final long EPOCH = Instant.now().toEpochMilli() / 60_000 * 60_000 + 30_000;
    private static final ExecutorService DB = Executors.newSingleThreadExecutor();
    private static String outer;

    private ActivityController<? extends Activity> front;
    private boolean dashboardShown;

    @BeforeClass
    public static void standInOnThisClock() throws Exception {
        if (server == null) {
            outer = System.getProperty("belmevik.server");
            server = StandInServer.start(0);
            System.setProperty("belmevik.server", server.url());
        }
    }

    @AfterClass
    public static void handBack() {
        if (outer != null) System.setProperty("belmevik.server", outer);
        else System.clearProperty("belmevik.server");
    }

    /**
     * The clock starts at EPOCH. Binding MediaControllerService hands over its binder, as Android
     * does. The app's work on other threads (Rx, AsyncTask) runs on a thread of its own while the
     * caller waits, so it is done before the looper's clock goes on.
     */
    @Before
    public void atEpoch() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(EPOCH - SystemClock.uptimeMillis()));
        Application app = RuntimeEnvironment.getApplication();
        MediaControllerService media = Robolectric.setupService(MediaControllerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaControllerService.class), media.onBind(null));
        Executor finishing = work -> {
            Thread worker = new Thread(work, "finishing worker");
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        Scheduler scheduler = Schedulers.from(finishing);
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        ShadowPausedAsyncTask.overrideExecutor(finishing);
    }

    @After
    public void rxBack() {
        RxJavaPlugins.reset();
    }

    @Test
    public void prefetchStoresTheLiveQuizItsCardsRulesAndVideos() throws Exception {
        signUp("Asha", "9876500001");
        Quiz mini = quiz("MINI");
        launchApp();
        play(3000);
        AppDatabase db = LocalCacheManager.getInstance().getAppDatabase();
        QuizData data = db(() -> db.getQuizDataDao().getQuizData(mini.getId()));
        List<QuizQuestion> questions = new Gson().fromJson(AESCrypto.decryptPlainText("Mary has one cat", data.quizQuestionStr),
                new TypeToken<List<QuizQuestion>>() {}.getType());
        assertEquals(3, questions.size());
        assertEquals(QuizCallingCreator.getCallingSequence(mini).getQuizOutroEnd(), data.getEndTimeMillis());
        assertEquals(3, db(() -> db.getIntroCardDao().getIntroCards(mini.getIntroCardId(), "en")).size());
        assertEquals(4, db(() -> db.getRulesDao().getRuleList(mini.getRuleId(), "en")).size());
        assertTrue(VideoDownloader.isFileAvailable(VideoHelper.IntroName) && VideoDownloader.isFileAvailable(VideoHelper.OutroName));
        // One video at a time is queued with DownloadManager, the master videos first; when it
        // has finished, the next.
        Video queued = db(() -> db.getVideoDao().getRunningDownload());
        assertEquals(0, queued.getQuizId());
        assertEquals(queued.getVideoUrl(), shadowOf(shadowOf(downloads()).getRequest(queued.getDownloadManagerId())).getUri().toString());
        complete(queued.getDownloadManagerId());
        assertTrue(VideoDownloader.isFileAvailable(queued.getFileName()));
        assertEquals(1, db(() -> db.getVideoDao().getVideoByFileName(queued.getFileName())).getDownloadManagerStatus());
        Video next = db(() -> db.getVideoDao().getRunningDownload());
        assertNotNull(next);
        assertNotEquals(queued.getFileName(), next.getFileName());
    }

    @Test
    public void aNewUserPlaysTheMiniQuizFromTheDashboardToGameOver() throws Exception {
        User user = signUp("Asha", "9876500003");
        Quiz mini = quiz("MINI");
        CallingSequence at = QuizCallingCreator.getCallingSequence(mini);
        launchApp();
        QuizRoomActivity room = untilFront(QuizRoomActivity.class, 5 * 60_000);
        assertTrue(now() >= mini.getStartTime().getTime());
        assertTrue((room.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getPackageManager().getActivityInfo(room.getComponentName(), 0).screenOrientation);

        // Before the intro: the prize, the quiz's intro cards in turn, and its rules on a tap.
        View preIntro = screenAt(room, at.getQuizPreIntroStart() + 30_000, QuizPreIntroFragment.class);
        assertEquals(room.getString(R.string.sdk_play_and_win_coins, "3"), text(preIntro, R.id.tv_playAndWin));
        List<String> cards = new ArrayList<>();
        for (IntroCard card : db(() -> LocalCacheManager.getInstance().getAppDatabase().getIntroCardDao().getIntroCards(mini.getIntroCardId(), "en"))) {
            cards.add(card.getCardName());
        }
        assertTrue(cards.contains(text(preIntro, R.id.tv_gameInstruction)));
        preIntro.findViewById(R.id.rl_openQuizRule).performClick();
        play(100);
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(text(rules.getWindow().getDecorView(), R.id.tv_quizRule).startsWith("1.Each question has three options"));
        rules.findViewById(R.id.rl_rule_back).performClick();
        assertNull(screenAt(room, at.getQuizIntroStart() + 3000, null));
        assertEquals(View.VISIBLE, room.findViewById(R.id.player_view).getVisibility());
        assertEquals("1", text(room.getWindow().getDecorView(), R.id.tv_onlineUserCount));
        assertEquals(room.getString(R.string.sdk_video_one), text(screenAt(room, at.getQuizVideoOneStart() + 3000, QuizNoVideoFragment.class), R.id.tv_noVideo_text));
        for (QuestionSequence window : at.getSequenceList()) {
            int n = at.getSequenceList().indexOf(window) + 1;
            assertEquals("Q" + n, text(screenAt(room, window.getQuizQuestionCountStart() + 1500, QuizQuestionCountFragment.class), R.id.tv_questionCount));
            screenAt(room, window.getQuizQuestionStart() + 3000, QuizQuestionFragment.class);
            QuizQuestion question = question(screen(room));
            assertEquals(n, question.getSequence());
            tap(screen(room), question.getAnswer());
            String right = text(screenAt(room, window.getQuizQuestionCorrectAnswerStart() + 1500, QuizCorrectAnswerFragment.class), R.id.tv_correctAnswer);
            assertEquals(option(question, question.getAnswer()), right);
            View result = screenAt(room, window.getQuizQuestionResultStart() + 1500, QuizQuestionResultFragment.class);
            assertEquals(View.VISIBLE, result.findViewById(R.id.rl_resultCorrect).getVisibility());
            assertEquals("1", text(result, question.getAnswer().equals("A") ? R.id.tv_answerProgressOnePercent
                    : question.getAnswer().equals("B") ? R.id.tv_answerProgressTwoPercent : R.id.tv_answerProgressThreePercent));
        }
        assertEquals(room.getString(R.string.sdk_last_video), text(screenAt(room, at.getQuizVideoLastStart() + 3000, QuizNoVideoFragment.class), R.id.tv_noVideo_text));
        assertNull(screenAt(room, at.getQuizOutroStart() + 3000, null));

        GameOverActivity gameOver = untilFront(GameOverActivity.class, 15_000);
        assertEquals(mini.getId(), gameOver.getIntent().getLongExtra("QuizID", 0));
        assertEquals("MINI", gameOver.getIntent().getStringExtra("quizType"));
        assertEquals(3, gameOver.getIntent().getLongExtra("TAG_QUIZ_QUE_COUNT", 0));
        // The stand-in has a coin a right answer and, all three being right, the final result.
        int coins = 0;
        for (Map<String, Object> entry : server.state.coinHistory.get(user.getId())) {
            if (entry.get("reason").equals("MINI_QUIZ-" + mini.getId())) coins++;
        }
        assertEquals(3, coins);
        assertEquals(53, server.state.wallet(user.getId()).coinBalance);
        assertTrue(winners(mini).contains(user.getId()));
        // The finished quiz's video rows are cleared.
        assertTrue(db(() -> LocalCacheManager.getInstance().getAppDatabase().getVideoDao().getVideoListByQuizId(mini.getId())).isEmpty());
    }

    @Test
    public void theStartAlertOpensTheRoomOnceAndTheDashboardLeavesItSo() throws Exception {
        signUp("Asha", "9876500002");
        Quiz mini = quiz("MINI");
        launchApp();
        // Opened again with the quiz stored, the app arms the start alert; the user reads the
        // recent winners, a screen that listens for it.
        launchApp();
        dashboard(R.id.btn_openRecentWinner).performClick();
        untilFront(QuizResultListActivity.class, 3000);
        QuizAlertActivity alert = untilFront(QuizAlertActivity.class, 3 * 60_000);
        assertEquals(mini.getStartTime().getTime(), now(), 1000);
        assertEquals(alert.getString(R.string.sdk_quiz_alert_text, " Coins 3"), text(alert.getWindow().getDecorView(), R.id.tvQuizAlert));
        play(2000);
        alert.findViewById(R.id.btn_JoinNow).performClick();
        untilFront(QuizRoomActivity.class, 3000);
        play(3000);
        long inRoom = api().getLiveUserCount(mini.getId()).execute().body();
        // Leaving the room un-joins the quiz; back in the dashboard, the room stays closed, as it
        // opens by itself once a quiz.
        front.get().onBackPressed();
        untilFront(BelmevikDashboard.class, 3000);
        play(10_000);
        assertEquals(inRoom - 1, (long) api().getLiveUserCount(mini.getId()).execute().body());
        assertTrue(front.get() instanceof BelmevikDashboard);
    }

    @Test
    public void aMissUsesTheQuizsOneLifeTheNextEliminatesAndTheQuizPlaysOut() throws Exception {
        User user = signUp("Asha", "9876500004");
        Quiz regular = quiz("REGULAR");
        CallingSequence at = QuizCallingCreator.getCallingSequence(regular);
        List<QuestionSequence> windows = at.getSequenceList();
        // The user opens the app shortly before the quiz.
        ShadowSystemClock.advanceBy(Duration.ofMillis(regular.getStartTime().getTime() - 90_000 - now()));
        launchApp();
        QuizRoomActivity room = untilFront(QuizRoomActivity.class, 2 * 60_000);
        // A wrong answer uses the quiz's one life, for 3 coins; the next puts the player out.
        answerAt(room, windows.get(0), false);
        screenAt(room, windows.get(0).getQuizQuestionResultStart() + 1500, QuizLifeFragment.class);
        assertEquals(47, server.state.wallet(user.getId()).coinBalance);
        answerAt(room, windows.get(1), false);
        screenAt(room, windows.get(1).getQuizQuestionResultStart() + 1500, QuizEliminationFragment.class);
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_bottomMessageSheet).getVisibility());
        assertEquals(room.getString(R.string.sdk_you_are_eliminated), text(room.getWindow().getDecorView(), R.id.tv_warningTag));
        assertEquals(47, server.state.wallet(user.getId()).coinBalance);
        // Out of the game, the player's answers are no longer sent.
        QuizQuestion third = answerAt(room, windows.get(2), true);
        long votes = votes(regular, third);
        screenAt(room, windows.get(2).getQuizQuestionResultStart() + 1500, QuizQuestionResultFragment.class);
        assertEquals(votes, votes(regular, third));
        // Played out: the final question's clip (no file: its no-video screen) and the last
        // question; having answered all, the player earns a coin.
        answerAt(room, windows.get(3), true);
        screenAt(room, at.getFinalQuestionVideoStartAt() + 2000, QuizNoVideoFragment.class);
        answerAt(room, windows.get(4), true);
        untilFront(GameOverActivity.class, 60_000);
        assertEquals(48, server.state.wallet(user.getId()).coinBalance);
    }

    @Test
    public void aLateJoinerSeesTheLateCardAndItsAnswersAreNotSent() throws Exception {
        signUp("Asha", "9876500005");
        Quiz regular = quiz("REGULAR");
        QuestionSequence fourth = QuizCallingCreator.getCallingSequence(regular).getSequenceList().get(3);
        ShadowSystemClock.advanceBy(Duration.ofMillis(fourth.getQuizQuestionCountStart() - 20_000 - now()));
        launchApp();
        QuizRoomActivity room = untilFront(QuizRoomActivity.class, 20_000);
        QuizQuestion question = answerAt(room, fourth, true);
        assertEquals(room.getString(R.string.sdk_joined_late), text(room.getWindow().getDecorView(), R.id.tv_warningTag));
        long votes = votes(regular, question);
        screenAt(room, fourth.getQuizQuestionResultStart() + 1500, QuizQuestionResultFragment.class);
        assertEquals(votes, votes(regular, question));
    }

    @Test
    public void anUnjoinedPaidQuizShowsTheNotEnoughCoinsSheet() throws Exception {
        signUp("Asha", "9876500006");
        Quiz mega = quiz("MEGA");
        ShadowSystemClock.advanceBy(Duration.ofMillis(mega.getStartTime().getTime() - 60_000 - now()));
        launchApp();
        // Not joined, the paid quiz does not open by itself; the user opens it from the dashboard.
        playTo(mega.getStartTime().getTime() + 10_000);
        assertTrue(front.get() instanceof BelmevikDashboard);
        dashboard(R.id.rl_openOrJoinQuizNow).performClick();
        QuizRoomActivity room = untilFront(QuizRoomActivity.class, 5000);
        View sheet = room.findViewById(R.id.rl_bottomMessageSheet);
        assertTrue(until(() -> sheet.getVisibility() == View.VISIBLE, 5000));
        assertEquals(room.getString(R.string.sdk_not_enough_coins_redirect), text(sheet, R.id.tv_warningText));
        sheet.performClick();
        untilFront(EarnCoinInstallCampaignActivity.class, 3000);
    }

    @Test
    public void theCallingSequenceLaysTheQuizWindowsEndToEnd() {
        long start = 1_000_000;
        CallingSequence regular = QuizCallingCreator.getCallingSequence(plannedQuiz("REGULAR", 5, start));
        assertEquals(start + 60_000, regular.getQuizIntroStart());
        assertEquals(start + 76_000, regular.getQuizVideoOneEnd());
        List<QuestionSequence> q = regular.getSequenceList();
        assertEquals(start + 76_000, q.get(0).getQuizQuestionCountStart());
        assertEquals(start + 79_000, q.get(0).getQuizQuestionStart());
        assertEquals(start + 97_000, q.get(0).getQuizQuestionCorrectAnswerStart());
        assertEquals(start + 100_000, q.get(0).getQuizQuestionResultStart());
        assertEquals(start + 106_000, q.get(1).getQuizQuestionCountStart());
        // The second video comes before the question after the middle, the third before the last,
        // then the final question's clip; the last video and the outro close the quiz.
        assertEquals(0, q.get(1).getQuizVideoStart());
        assertEquals(start + 136_000, q.get(2).getQuizVideoStart());
        assertEquals("v2", q.get(2).videoUrl);
        assertEquals(start + 146_000, q.get(2).getQuizQuestionCountStart());
        assertEquals(q.get(3).getQuizQuestionResultEnd(), q.get(4).getQuizVideoStart());
        assertEquals("v3", q.get(4).videoUrl);
        assertEquals(q.get(4).getQuizVideoEnd(), regular.getFinalQuestionVideoStartAt());
        assertEquals(regular.getFinalQuestionVideoEndAt(), q.get(4).getQuizQuestionCountStart());
        assertEquals(q.get(4).getQuizQuestionResultEnd(), regular.getQuizVideoLastStart());
        assertEquals(regular.getQuizVideoLastEnd() + 10_000, regular.getQuizOutroEnd());
        // A mini quiz of three has no second video and no final question clip.
        CallingSequence mini = QuizCallingCreator.getCallingSequence(plannedQuiz("MINI", 3, start));
        assertEquals(0, mini.getSequenceList().get(1).getQuizVideoStart());
        assertEquals("v3", mini.getSequenceList().get(2).videoUrl);
        assertEquals(0, mini.getFinalQuestionVideoEndAt());
        assertEquals(start + 196_000, mini.getQuizOutroEnd());
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** The time as the app and the stand-in read it. */
    private static long now() {
        return ShadowSystem.currentTimeMillis();
    }

    /**
     * Lets ms of time pass on the looper in steps of 100 ms, running the services the app starts
     * and bringing the activities it starts to the front. Before each step a network call under
     * way (OkHttp, the stand-in) is let finish and hand its result to the main looper.
     */
    private void play(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (int i = 0; i < 5000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Host.runServices();
                boolean quiet = !busy();
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (quiet && !busy() && shadowOf(Looper.getMainLooper()).isIdle()) break;
            }
            next();
        }
    }

    /** Whether an HTTP call (OkHttp, the stand-in) or work on a thread of its own is under way. */
    private static boolean busy() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) root = root.getParent();
        Thread[] threads = new Thread[root.activeCount() + 16];
        int n = root.enumerate(threads);
        for (int i = 0; i < n; i++) {
            String name = threads[i].getName();
            Thread.State state = threads[i].getState();
            if ((state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)
                    && (name.startsWith("OkHttp") || name.startsWith("pool-") || name.startsWith("finishing"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brings the activity started last to the front, as Android does: the one in front pauses
     * and stops (and is destroyed if it finished). Intents for other apps are passed by.
     */
    private void next() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) continue;
            if (front != null) {
                front.pause().stop();
                if (front.get().isFinishing()) front.destroy();
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                front = Robolectric.buildActivity(cls, intent).setup();
                dashboardShown |= front.get() instanceof BelmevikDashboard;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private <T extends Activity> T untilFront(Class<T> cls, long ms) {
        assertTrue("no " + cls.getSimpleName() + " in " + ms + " ms", until(() -> front != null && cls.isInstance(front.get()), ms));
        return cls.cast(front.get());
    }

    /** Plays until the condition holds, for at most ms. */
    private boolean until(BooleanSupplier condition, long ms) {
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 100) play(100);
        return condition.getAsBoolean();
    }

    /** Plays until the time given. */
    private void playTo(long time) {
        while (now() < time) play(100);
    }

    /** Starts the app from its launcher entry, as a user does, and plays until the dashboard shows. */
    private void launchApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (front != null) front.pause().stop();
        front = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        dashboardShown = false;
        assertTrue(until(() -> dashboardShown, 20_000));
    }

    /** Plays until the time given, then returns the room's screen, checked to be of that class. */
    private View screenAt(FragmentActivity room, long time, Class<? extends Fragment> expected) {
        playTo(time);
        Fragment f = screen(room);
        assertEquals(expected, f == null ? null : f.getClass());
        return f == null ? null : f.getView();
    }

    private static String option(QuizQuestion q, String letter) {
        return letter.equals("A") ? q.getOptionA() : letter.equals("B") ? q.getOptionB() : q.getOptionC();
    }

    /** Plays to the question's window, answers it (rightly or not) and returns the question. */
    private QuizQuestion answerAt(FragmentActivity room, QuestionSequence window, boolean right) {
        screenAt(room, window.getQuizQuestionStart() + 3000, QuizQuestionFragment.class);
        Fragment screen = screen(room);
        QuizQuestion question = question(screen);
        tap(screen, right ? question.getAnswer() : question.getAnswer().equals("A") ? "B" : "A");
        return question;
    }

    /** The answers the stand-in has recorded for the question. */
    private static long votes(Quiz quiz, QuizQuestion question) {
        QuizAnswerStat stat = api().getQuizStats(quiz.getId(), question.getId()).blockingGet();
        return stat.getOptionA() + stat.getOptionB() + stat.getOptionC();
    }

    /** A view of the dashboard's quiz tab. */
    private View dashboard(int id) {
        for (Fragment f : ((FragmentActivity) front.get()).getSupportFragmentManager().getFragments()) {
            if (f instanceof QuizDashboardFragment) return f.getView().findViewById(id);
        }
        throw new AssertionError("no quiz tab");
    }

    /** A quiz as the stand-in plans one, with 10 s videos "v1" to "v4". */
    private static Quiz plannedQuiz(String type, int questions, long start) {
        Quiz quiz = new Quiz();
        quiz.setQuizType(type);
        quiz.setNoOfQuestions(questions);
        quiz.setStartTime(new Date(start));
        quiz.setVideoUrlOne("v1");
        quiz.setVideoUrlTwo("v2");
        quiz.setVideoUrlThree("v3");
        quiz.setVideoUrlFour("v4");
        quiz.setVideoLengthOne("0:10");
        quiz.setVideoLengthTwo("0:10");
        quiz.setVideoLengthThree("0:10");
        quiz.setVideoLengthFour("0:10");
        return quiz;
    }

    /** The ids of the users the stand-in lists as the quiz's winners. */
    private static List<String> winners(Quiz quiz) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Winner w : api().getWinner("" + quiz.getId(), "", "").execute().body().getWinners()) ids.add(w.getUser().getId());
        return ids;
    }

    /** The screen the room shows: its fragment, or null while a video plays. */
    private static Fragment screen(FragmentActivity room) {
        Fragment shown = null;
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container && f.isResumed()) shown = f;
        }
        return shown;
    }

    private static QuizQuestion question(Fragment f) {
        return f.getArguments().getParcelable("ARG_QUESTION_INFO");
    }

    private static void tap(Fragment questionScreen, String letter) {
        int id = letter.equals("A") ? R.id.radioBtn_optionOne : letter.equals("B") ? R.id.radioBtn_optionTwo : R.id.radioBtn_optionThree;
        questionScreen.getView().findViewById(id).performClick();
    }

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** What DownloadManager does when a download ends: the file is in place, then it says so. */
    private void complete(long id) throws Exception {
        DownloadManager.Request request = shadowOf(downloads()).getRequest(id);
        Files.copy(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.introo),
                new File(shadowOf(request).getDestination().getPath()).toPath());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        play(100);
    }

    /** The quiz of that type in the stand-in's list, as the app's client reads it. */
    private static Quiz quiz(String type) {
        for (Quiz q : api().getQuizList().blockingGet()) if (q.getQuizType().equals(type)) return q;
        throw new AssertionError("no " + type + " quiz");
    }

    private static QuizApiService api() {
        return ApiClient.get(Belmevik.getInstance().BASE_URL).create(QuizApiService.class);
    }

    /** Runs a query off the main thread, as Room requires. */
    private static <T> T db(Callable<T> query) throws Exception {
        return DB.submit(query).get();
    }
}
