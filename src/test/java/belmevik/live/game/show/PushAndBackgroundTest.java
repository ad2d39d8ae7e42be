/*
 * Checks the app's background paths under Robolectric. FCM data messages go through
 * MyFirebaseMessagingService and the job scheduler into the Room database, broadcasts and
 * notifications; notification taps go through BelmevikDashboard to the wallet and other screens.
 * Token refresh, reminder alarms, the periodic job, install and launch tracking and master data
 * are checked against server.state. Started services are not run here on their own, so run() moves
 * the main looper forward in 100 ms steps, takes each started service intent, records its class in
 * started and runs it with Host.start. runUntil repeats this until a condition holds, and db()
 * reads the database on a worker thread.
 */
package belmevik.live.game.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.QuizAlertActivity;
import com.belmevik.library.activity.SplashActivity;
import com.belmevik.library.activity.TutorialActivity;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.activity.wallet.CoinWalletActivity;
import com.belmevik.library.activity.wallet.GameWalletActivity;
import com.belmevik.library.activity.wallet.ReferralWalletActivity;
import com.belmevik.library.campaign.UserCompletedCampaignService;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.client.RxApiClient;
import com.belmevik.library.cricketprediction.match.MatchInfoActivity;
import com.belmevik.library.database.AppDatabase;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.Video;
import com.belmevik.library.dialog.DialogInviteFriends;
import com.belmevik.library.dialog.DialogReferal;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.User;
import com.belmevik.library.service.AlarmJobService;
import com.belmevik.library.service.CategoryCardCacheService;
import com.belmevik.library.service.MasterDataService;
import com.belmevik.library.service.MasterVideoEntryService;
import com.belmevik.library.service.UpdateKeyIntentService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.SharedPrefController;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belmevik.live.game.show.firebase.MyFirebaseInstanceIDService;
import belmevik.live.game.show.firebase.MyFirebaseMessagingService;
import belmevik.live.game.show.register.RegisterActivity;

/** Push messages, token refresh, reminders, alarms, tracking and master data (jobs.md H). */
public class PushAndBackgroundTest extends AppHarness {

    /**
     * deliver passes this as the sender, and messages from it are the ones the app treats as
     * quiz-data updates.
     */
    private static final String TOPIC = "/topics/BELMEVIK_QUIZ";

    private Application app;
    private User user;
    /** The services the app started, in order, as run(...) ran them. */
    private final List<String> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void topicMessagesUpdateTheQuizzesAndWhatTheQuizRoomShows() throws Exception {
        signUp();
        // Asks the server for the planned quizzes through the app's own Rx client; blockingGet
        // waits for the reply on this thread.
        List<Quiz> planned = RxApiClient.getClient(app).create(QuizApiService.class).getQuizList().blockingGet();
        Quiz quiz = planned.get(1);
        // A quiz stored before with a higher id is another quiz: this one is added beside it.
        Quiz later = planned.get(2);
        // This quiz is pushed first, so it is already stored when the other arrives.
        deliver(TOPIC, "quiz_added", push(later));
        deliver(TOPIC, "quiz_added", push(quiz));
        // Polls until the quiz's QuizData row exists, then checks that its name is stored, that
        // the earlier quiz kept its start time, and that four videos were stored, one for each
        // videoUrl key push sends.
        runUntil(() -> db(d -> d.getQuizDataDao().getQuizData(quiz.getId())) != null);
        assertEquals(quiz.getName(), db(d -> d.getQuizDao().getQuizById(quiz.getId())).getName());
        assertEquals(later.getStartTime(), db(d -> d.getQuizDao().getQuizById(later.getId())).getStartTime());
        assertEquals(4, db(d -> d.getVideoDao().getVideoListByQuizId(quiz.getId())).size());
        assertTrue(started.contains("com.belmevik.library.activity.quizRoom.quizHelper.VideoDownloader"));
        assertTrue(broadcast("ACTION_QUIZ_UPDATED"));

        // The count published at 2000 arrives first, and the older one published at 1000 must not
        // replace it, so 1234 stays.
        deliver(TOPIC, "user_count", new JSONObject().put("count", 1234).put("publishTimeStamp", 2000));
        deliver(TOPIC, "user_count", new JSONObject().put("count", 99).put("publishTimeStamp", 1000));
        assertEquals(1234, SharedPrefController.getSharedPreferencesController(app).getLongValue("com.belmevik.library.users_playing"));
        assertTrue(broadcast("ACTION_USER_COUNT_CHANGE"));

        // The answer counts for question 77 are stored by quiz; option B's 3 is read back.
        deliver(TOPIC, "stats", new JSONObject().put("questionId", 77).put("quizId", quiz.getId()).put("optionA", 5).put("optionB", 3).put("optionC", 1));
        assertEquals(3, db(d -> d.getQuizAnswerStatDao().getAnswerStatsByQuizId(quiz.getId())).get(0).getOptionB());

        // Deleting the quiz removes its row, its videos and its QuizData.
        deliver(TOPIC, "quiz_deleted", push(quiz));
        assertNull(db(d -> d.getQuizDao().getQuizById(quiz.getId())));
        assertTrue(db(d -> d.getVideoDao().getVideoListByQuizId(quiz.getId())).isEmpty());
        assertNull(db(d -> d.getQuizDataDao().getQuizData(quiz.getId())));
    }

    @Test
    public void otherMessagesBecomeNotificationsThatOpenTheirScreen() throws Exception {
        signUp();
        // A null sender with no server data makes deliver fill in heading and content, so the
        // notification shows "Heading of" and "Text of" followed by the category.
        deliver(null, "sdkBelmevikFriendJoin", null);
        Notification shown = latestNotification();
        assertEquals("SDKBelmevik", shown.getChannelId());
        assertEquals(R.layout.notification_general, shown.contentView.getLayoutId());
        assertEquals("Heading of sdkBelmevikFriendJoin Text of sdkBelmevikFriendJoin", text(shown.contentView));
        assertEquals(ReferralWalletActivity.class.getName(), opened(shown));

        // With a picture, the picture's layout; its categories name the wallets otherwise.
        notifications().cancelAll();
        // An image URL served by the server switches the expanded view to the image layout.
        deliver(null, "sdkGameWallet", null, server.url() + "media/banner_quiz.png");
        shown = latestNotification();
        assertEquals(R.layout.layout_sdk_image_notification, shown.bigContentView.getLayoutId());
        assertEquals(GameWalletActivity.class.getName(), opened(shown));

        // A winner is told two minutes later, through an alarm.
        notifications().cancelAll();
        // The winner message posts nothing at once and sets an alarm instead. The window of 110 to
        // 120 s allows up to 10 s to pass between setting it and this check.
        deliver(null, "sdkBelmevikCoinsWinner", null);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        long in = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(in > 110_000 && in <= 120_000);
        // Sending the alarm's PendingIntent is what posts the notification.
        alarm.operation.send();
        assertEquals(CoinWalletActivity.class.getName(), opened(latestNotification()));
    }

    @Test
    public void messagesAreSortedByWhereTheyComeFromAndDroppedWithoutAUser() throws Exception {
        // Work of an earlier test still posting (image notifications) lands first, then is cleared.
        run(1000);
        notifications().cancelAll();
        // No user stored: the message is dropped.
        deliver(null, "sdkBelmevikFriendJoin", null);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        signUp();
        // From the topic, a notification's category is no quiz update and shows nothing.
        deliver(TOPIC, "sdkBelmevikFriendJoin", new JSONObject());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // From elsewhere, a quiz category is only a notification, with no screen of its own.
        deliver(null, "quiz_added", null);
        Notification shown = latestNotification();
        // The tap intent has no tag extra, so the dashboard opens no screen for it.
        assertFalse(shadowOf(shown.contentIntent).getSavedIntent().hasExtra("tag"));
        // Queried with the latest possible date, as in the periodic-job test, this lists all
        // stored quizzes; none were stored.
        assertTrue(db(d -> d.getQuizDao().getFinishedQuiz(new java.util.Date(Long.MAX_VALUE))).isEmpty());
    }

    @Test
    public void theDashboardOpensTheScreenOfEachNotificationTag() throws Exception {
        signUp();
        // The controller is kept so newIntent can hand each tag to the same running dashboard
        // through onNewIntent.
        ActivityController<BelmevikDashboard> controller = Robolectric.buildActivity(BelmevikDashboard.class).setup();
        BelmevikDashboard dashboard = controller.get();
        // A second of work lets the dashboard's startup finish, including the cricket list used
        // below, before the queue is cleared.
        run(1000);
        shadowOf(dashboard).clearNextStartedActivities();
        String[][] routes = {
                {"sdkBelmevikFriendJoin", ReferralWalletActivity.class.getName()},
                {"sdkBelmevikFriendPlayFirstGame", ReferralWalletActivity.class.getName()},
                {"sdkReferalWallet", ReferralWalletActivity.class.getName()},
                {"sdkBelmevikUserGetRefMoney", ReferralWalletActivity.class.getName()},
                {"sdkSingleCoinAdded", EarnCoinInstallCampaignActivity.class.getName()},
                {"sdkEarnCoins", EarnCoinInstallCampaignActivity.class.getName()},
                {"sdkBelmevikGameWinner", GameWalletActivity.class.getName()},
                {"sdkBelmevikCoinsWinner", CoinWalletActivity.class.getName()},
                {"sdkBelmevikPaytmTransferSuccess", GameWalletActivity.class.getName()},
                {"sdkBelmevikPaytmTransferFail", GameWalletActivity.class.getName()},
        };
        for (String[] route : routes) {
            controller.newIntent(new Intent(app, BelmevikDashboard.class).putExtra("tag", route[0]));
            Intent opened = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(route[0], route[1], opened.getComponent().getClassName());
            // Only the two transfer tags add a transfer extra.
            assertEquals(route[0], route[0].startsWith("sdkBelmevikPaytmTransfer"), opened.hasExtra("transfer"));
        }
        // With rechargeTAG set to game, a game-winner tag opens the referral wallet instead of the
        // game wallet.
        controller.newIntent(new Intent(app, BelmevikDashboard.class).putExtra("tag", "sdkBelmevikGameWinner").putExtra("rechargeTAG", "game"));
        assertEquals(ReferralWalletActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        controller.newIntent(new Intent(app, BelmevikDashboard.class).putExtra("tag", "sdkPLayStoreLanding"));
        assertEquals("market://details?id=belmevik.live.game.show", shadowOf(dashboard).getNextStartedActivity().getDataString());
        controller.newIntent(new Intent(app, BelmevikDashboard.class).putExtra("tag", "sdkBelmevikStartTwoMin"));
        // This tag opens no screen.
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        controller.newIntent(new Intent(app, BelmevikDashboard.class).putExtra("tag", "sdkInviteFiftyThounsand"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogInviteFriends);
        controller.newIntent(new Intent(app, BelmevikDashboard.class).putExtra("tag", "sdkCardPaytm"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogReferal);
        // The dialog is dismissed before the cricket tag moves the dashboard's pager to the
        // cricket tab at index 1.
        ShadowDialog.getLatestDialog().dismiss();
        controller.newIntent(new Intent(app, BelmevikDashboard.class).putExtra("tag", "sdkCricketPrediction"));
        assertEquals(1, ((ViewPager) dashboard.findViewById(R.id.viewPager)).getCurrentItem());

        // A match tag opens the match the cricket tab listed.
        long matchId = SharedPrefController.getSharedPreferencesController(app).getList("not_yet_played").get(0).getId();
        for (String tag : new String[]{"sdkPredictMatch", "sdkWatchVideo"}) {
            controller.newIntent(new Intent(app, BelmevikDashboard.class).putExtra("tag", tag).putExtra("matchId", matchId));
            Intent opened = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(MatchInfoActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(matchId, ((Match) opened.getParcelableExtra(MatchInfoActivity.MATCHINFO)).getId());
        }
    }

    @Test
    public void aNewTokenIsStoredAndSentWithTheProfile() throws Exception {
        signUp();
        // The new token is stored and the quiz topic is subscribed at once. The profile update
        // goes out as a job, so the jobs are run and the test waits until the server holds the
        // token, with lang en.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-one");
        assertEquals("token-one", AppPreferenceManager.get(app).getString("userFcmId"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("BELMEVIK_QUIZ"));
        Host.runJobs();
        runUntil(() -> "token-one".equals(server.state.users.get(user.getId()).fcmid));
        assertEquals("en", server.state.users.get(user.getId()).lang);

        // onTokenRefresh stores the FirebaseInstanceId token under fcm_token.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, SharedPrefController.getSharedPreferencesController(app).getStringValue("fcm_token"));
        AtomicInteger updates = server.answered.computeIfAbsent("user/updateUserDetail", path -> new AtomicInteger());
        // The target is the number of updateUserDetail calls answered so far plus what
        // Host.runJobs returns. For example, 1 answered and 1 job run means waiting for 2.
        int sent = updates.get() + Host.runJobs();
        runUntil(() -> updates.get() == sent);
        assertEquals(token, server.state.users.get(user.getId()).fcmid);

        // UpdateKeyIntentService (unused) sends the stored token and marks it sent.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-three");
        Host.start(new Intent(app, UpdateKeyIntentService.class));
        runUntil(() -> SharedPrefController.getSharedPreferencesController(app).getBooleanValue("fcm_updated"));
        assertEquals("token-three", server.state.users.get(user.getId()).fcmid);
    }

    @Test
    public void signUpRemindersOpenRegistrationAndTheReferralReminderTheInvitePrompt() throws Exception {
        // Master data is loaded before the form opens. The reminder text below carries 10000,
        // which master data holds as the live quiz amount.
        Host.start(new Intent(app, MasterDataService.class));
        runUntil(() -> AndroidUtils.getMasterData(app) != null);
        Robolectric.buildActivity(RegisterActivity.class).setup();
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(2, set.size());
        long now = System.currentTimeMillis();
        // Both alarms must be within 5 s of 5 and 30 minutes from now, read in that order.
        assertTrue(Math.abs(set.get(0).triggerAtTime - now - 5 * 60_000) < 5000);
        assertTrue(Math.abs(set.get(1).triggerAtTime - now - 30 * 60_000) < 5000);
        set.get(0).operation.send();
        Notification shown = latestNotification();
        assertEquals("SDKBelmevik", shown.getChannelId());
        assertTrue(text(shown.contentView).startsWith("Win up to \u20B910000 today!"));
        tap(shown);
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After sign-up the tutorial cancels both and sets the referral reminder an hour ahead.
        signUp();
        Robolectric.buildActivity(TutorialActivity.class).setup();
        set = alarms().getScheduledAlarms();
        assertEquals(1, set.size());
        // Only the referral reminder is left, within 5 s of an hour from now.
        assertTrue(Math.abs(set.get(0).triggerAtTime - System.currentTimeMillis() - 60 * 60_000) < 5000);
        notifications().cancelAll();
        set.get(0).operation.send();
        tap(latestNotification());
        // Tapping the reminder opens the dashboard, which then shows the invite dialog.
        BelmevikDashboard dashboard = Host.next();
        assertNotNull(dashboard);
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogInviteFriends);
    }

    @Test
    public void thePeriodicJobRefreshesTheQuizzesAndSetsTheQuizStartAlarm() throws Exception {
        signUp();
        // Turns on all three quiz types the app can alert for.
        for (String type : new String[]{"MiniQuiz", "dailyGame", "megaQuiz"}) AppPreferenceManager.get(app).putBoolean(type, true);
        // A backend just started, so that its first quiz is still minutes ahead of the clock.
        freshStandIn();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen books job 165 for AlarmJobService at least 15 minutes ahead.
        JobInfo job = jobs().getPendingJob(165);
        assertEquals(AlarmJobService.class.getName(), job.getService().getClassName());
        assertEquals(15 * 60_000, job.getMinLatencyMillis());

        // Android runs the job when it is due; it books the next run and refreshes the quizzes.
        Robolectric.buildService(AlarmJobService.class).create().get().onStartJob(null);
        // Job 165 is booked again, so the periodic cycle continues.
        assertNotNull(jobs().getPendingJob(165));
        runUntil(() -> !alarms().getScheduledAlarms().isEmpty());
        List<Quiz> planned = RxApiClient.getClient(app).create(QuizApiService.class).getQuizList().blockingGet();
        // Every planned quiz is stored after the refresh.
        assertEquals(planned.size(), db(d -> d.getQuizDao().getFinishedQuiz(new java.util.Date(Long.MAX_VALUE))).size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The start alarm is set exactly 20 s before the first planned quiz starts.
        assertEquals(planned.get(0).getStartTime().getTime() - 20_000, alarm.triggerAtTime);
        alarm.operation.send();
        run(500);
        assertEquals(QuizAlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installAndLaunchAreTrackedWithTheAdvertisingId() throws Exception {
        // Host.device returns the advertising id the device reports.
        String adId = Host.device();
        // Takes the dispatch count before launch, so the later check shows the launch itself sent
        // hits.
        int hits = GoogleAnalytics.getInstance(app).getDispatchedCount();
        Robolectric.buildActivity(SplashActivity.class).setup();
        runUntil(() -> adId.equals(AppPreferenceManager.get(app).getString("googleAdId")));
        assertTrue(GoogleAnalytics.getInstance(app).getDispatchedCount() > hits);
        // Three seconds let the splash screen move on to the language screen. Picking a language
        // sends the install, keyed by the advertising id, and sets InstallationDONE.
        run(3000);
        LanguageActivity language = Host.next();
        language.findViewById(R.id.btn_english).performClick();
        runUntil(() -> server.state.installs.containsKey(adId));
        runUntil(() -> AppPreferenceManager.get(app).getBoolean("InstallationDONE"));

        signUp();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The launch is recorded under the user id, a slash, then the server app name joined with
        // the app version.
        runUntil(() -> server.state.launches.containsKey(user.getId() + "/" + app.getString(R.string.app_name_server) + AndroidUtils.getAppVersion(app)));
    }

    @Test
    public void masterDataIsStoredAndItsVideosImagesAndCampaignsFollow() throws Exception {
        signUp();
        // Campaign 102 is saved as installed straight through the API before master data loads, so
        // the completed list includes its package.
        ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class).saveUserCampaign(user.getId(), 102, "install").execute();
        Host.start(new Intent(app, MasterDataService.class));
        runUntil(() -> AppPreferenceManager.get(app).getListString("campaignCompltedList").contains("com.example.partner.newsdaily"));
        assertEquals("10000", AndroidUtils.getMasterData(app).getQuiz().getLiveQuizAmount());
        // Master-data videos are stored under quiz id 0.
        List<Video> videos = db(d -> d.getVideoDao().getVideoListByQuizId(0L));
        assertEquals(3, videos.size());
        assertTrue(started.contains(CategoryCardCacheService.class.getName()));
        assertTrue(started.contains(MasterVideoEntryService.class.getName()));
        assertTrue(started.contains(UserCompletedCampaignService.class.getName()));
    }

    @Test
    public void anEmptyMasterDataReplyIsRetriedThreeTimes() throws Exception {
        // For this language the server answers master_data without data. The language is taken out
        // again in finally so other tests get real data.
        server.state.unpublishedMaster.add("ta");
        try {
            AppPreferenceManager.get(app).putString("selectedLanguage", "ta");
            // setLanguage applies the stored ta, so the request asks for lang=ta.
            BelmevikApplication.getApplication().setLanguage();
            String log = serverLog(() -> {
                Host.start(new Intent(app, MasterDataService.class));
                run(3000);
            });
            Matcher asked = Pattern.compile("GET /master_data\\?appname=Belmevik&lang=ta -> 200").matcher(log);
            int requests = 0;
            while (asked.find()) requests++;
            // Four requests means the first one plus three retries; after that nothing is stored
            // and the video service never starts.
            assertEquals(4, requests);
            assertNull(AndroidUtils.getMasterData(app));
            assertFalse(started.contains(MasterVideoEntryService.class.getName()));
        } finally {
            server.state.unpublishedMaster.remove("ta");
        }
    }

    // ---- the host's part, as Android and Play services do it ----

    /** FCM hands a data message to the app's messaging service, then JobScheduler runs the work. */
    private void deliver(String from, String category, JSONObject serverData) throws Exception {
        // Overload for messages without an image.
        deliver(from, category, serverData, null);
    }

    private void deliver(String from, String category, JSONObject serverData, String imageUrl) throws Exception {
        Map<String, String> data = new HashMap<>();
        // Server data, when given, goes as one JSON string under server_data; otherwise heading
        // and content are filled in from the category.
        if (imageUrl != null) data.put("imageUrl", imageUrl);
        data.put("category", category);
        if (serverData != null) {
            data.put("server_data", serverData.toString());
        } else {
            data.put("heading", "Heading of " + category);
            data.put("content", "Text of " + category);
        }
        // A new service instance is built for each message, as Android would deliver it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(from, data));
        // The message's work is queued as jobs, so the jobs are run, then 300 ms lets the results
        // post.
        Host.runJobs();
        run(300);
    }

    /** The quiz as the backend pushes it: Quiz's keys, the start time in epoch milliseconds. */
    private static JSONObject push(Quiz quiz) throws Exception {
        // The start time goes as epoch milliseconds through getTime; every other key copies a Quiz
        // getter.
        return new JSONObject().put("id", quiz.getId()).put("name", quiz.getName()).put("startTime", quiz.getStartTime().getTime())
                .put("prizeMoney", quiz.getPrizeMoney()).put("quizType", quiz.getQuizType()).put("noOfQuestions", quiz.getNoOfQuestions())
                .put("videoUrl", quiz.getVideoUrlOne()).put("videoLength", quiz.getVideoLengthOne())
                .put("videoUrlTwo", quiz.getVideoUrlTwo()).put("videoLengthTwo", quiz.getVideoLengthTwo())
                .put("videoUrlThree", quiz.getVideoUrlThree()).put("videoLengthThree", quiz.getVideoLengthThree())
                .put("videoUrlFour", quiz.getVideoUrlFour()).put("videoLengthFour", quiz.getVideoLengthFour())
                .put("entryAmount", quiz.getEntryAmount()).put("isActive", quiz.isActive());
    }

    /** The user taps the notification: its PendingIntent is sent. */
    private void tap(Notification notification) throws PendingIntent.CanceledException {
        notification.contentIntent.send();
    }

    /** The screen the dashboard opens when the notification is tapped. */
    private String opened(Notification notification) throws PendingIntent.CanceledException {
        tap(notification);
        BelmevikDashboard dashboard = Host.next();
        run(300);
        // The dashboard opens the target screen itself, so the 300 ms of work comes before its
        // queue is read.
        return shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification latestNotification() {
        runUntil(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());
        // Waits for at least one notification. The tests cancel all notifications before each
        // check, so the first one is the one just posted.
        return shadowOf(notifications()).getAllNotifications().get(0);
    }

    /** The texts of a notification's layout: heading and message. */
    private String text(RemoteViews layout) {
        // Inflates the RemoteViews into real views, with no parent, so their texts can be read.
        View view = layout.apply(app, null);
        return ((TextView) view.findViewById(R.id.notificationText)).getText() + " "
                + ((TextView) view.findViewById(R.id.notificationMessage)).getText();
    }

    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private JobScheduler jobs() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** A new user signed up through the stand-in (AppHarness.signUp), kept in user. */
    private void signUp() {
        user = signUp("Ravi", freeMobile(9200000000L));
    }

    /** Reads the app's database off the main thread, as Room requires. */
    private static <T> T db(DbRead<T> read) {
        // Room rejects reads on the main thread, so the read runs on a new thread with a 10 s
        // limit. Any failure, timeout included, comes back as IllegalStateException.
        FutureTask<T> task = new FutureTask<>(() -> read.from(LocalCacheManager.getInstance().getAppDatabase()));
        new Thread(task).start();
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private interface DbRead<T> {
        T from(AppDatabase db) throws Exception;
    }

    /**
     * Lets time run as Host.run does, running the services the app started; a bind to another
     * app's service (Play services) is served by the host's binding, so it is not run here.
     */
    private void run(long ms) {
        // Works in 100 ms steps and rounds up: run(300) takes 3 steps, and run(250) also takes 3,
        // at t = 0, 100 and 200.
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // An intent without a component, such as a bind to Play services, is taken off the
                // queue but not run.
                if (intent.getComponent() == null) continue;
                started.add(intent.getComponent().getClassName());
                Host.start(intent);
            }
            try {
                // 20 ms of real sleep in each step lets network and worker threads move forward
                // between looper steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets time run as run does until the condition holds, at most 10 s. */
    private void runUntil(BooleanSupplier condition) {
        // Stops as soon as the condition holds. The final assert fails the test if it still does
        // not hold after 100 rounds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) run(100);
        assertTrue(condition.getAsBoolean());
    }
}
