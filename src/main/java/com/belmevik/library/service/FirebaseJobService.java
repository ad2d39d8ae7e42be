/*
 * Turns incoming push-message data into background work and applies it to local quiz state.
 * enqueueWork serializes the message map to a JSON string, tags it as channel data or
 * notification, and queues it on the JobIntentService. onHandleWork rebuilds the JSON and takes
 * one of two routes. Notifications are either shown, or for the two winner categories scheduled
 * two minutes later. Channel messages carry a category and a nested server_data JSON string, which
 * insert, update or delete quizzes, videos, answer stats or the playing-user counter. After quiz
 * or counter changes it sends action-only broadcasts, so receivers must re-read the database or
 * preferences themselves.
 */
package com.belmevik.library.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.JobIntentService;

import com.google.gson.Gson;
import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.alarm.QuizAlarmHelper;
import com.belmevik.library.activity.dashboard.QuizDashboardHelper;
import com.belmevik.library.activity.quizRoom.quizHelper.CallingSequence;
import com.belmevik.library.activity.quizRoom.quizHelper.QuizCallingCreator;
import com.belmevik.library.activity.quizRoom.quizHelper.VideoDownloader;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.dao.QuizDao;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.QuizAnswerStat;
import com.belmevik.library.database.entity.QuizPush;
import com.belmevik.library.database.entity.Video;
import com.belmevik.library.model.User;
import com.belmevik.library.notification.NotificationHandler;
import com.belmevik.library.notification.NotificationModel;
import com.belmevik.library.quizService.QuizDataDownloadService;
import com.belmevik.library.quizService.VideoCleanerService;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@RequiresApi(api = 21)
public class FirebaseJobService extends JobIntentService  {

    private static final String TAG = FirebaseJobService.class.getName();

    static int DOWNLOAD_JOB_ID = 1000;

    /**
     * The system instantiates the service through this public no-argument constructor.
     */
    public FirebaseJobService() {
    }


    /**
     * Drops the message when there is no user or user id. Messages sent to the
     * "/topics/BELMEVIK_QUIZ" topic are flagged as channel data, and all others as notifications.
     * Both branches use DOWNLOAD_JOB_ID because JobIntentService requires one job id per service
     * class.
     */
    public static void enqueueWork(Context context, String sentTo, Map<String, String> data) {

        try {
            User user = Belmevik.getInstance().getUser();
            if (user == null) return;
            if (user.getId() == null) return;

            // The topic is compared ignoring case; a null sentTo falls through to the notification
            // branch.
            if (sentTo != null && sentTo.equalsIgnoreCase("/topics/BELMEVIK_QUIZ")) {
                // The map is flattened into one JSON string so it fits in the Bundle as a single
                // extra; onHandleWork parses it back.
                String stringData = new JSONObject(data).toString();
                Intent intent = new Intent(Belmevik.getInstance().application, FirebaseJobService.class);
                Bundle bundleData = new Bundle();
                bundleData.putBoolean("ACTION_FROM_CHANNEL",true);
                bundleData.putString("ARG_CHANNEL_STR", stringData);
                intent.putExtra(BUNDLE, bundleData);
                intent.setAction(NOTIFICATION_DATA);
                // Both branches build the same intent and differ only in the ACTION_FROM_CHANNEL
                // flag.
                enqueueWork(context, FirebaseJobService.class, DOWNLOAD_JOB_ID, intent);
            } else {
                String stringData = new JSONObject(data).toString();
                Intent intent = new Intent(Belmevik.getInstance().application, FirebaseJobService.class);
                Bundle bundleData = new Bundle();
                bundleData.putBoolean("ACTION_FROM_CHANNEL",false);
                bundleData.putString("ARG_CHANNEL_STR", stringData);
                intent.putExtra(BUNDLE, bundleData);
                intent.setAction(NOTIFICATION_DATA);
                enqueueWork(context, FirebaseJobService.class, DOWNLOAD_JOB_ID, intent);

            }
        } catch (Exception e) {
            // Any failure here, including a malformed map, drops the message after logging.
            e.printStackTrace();
        }

    }

    public static final String BUNDLE = "BUNDLE";
    /**
     * The only action onHandleWork acts on; intents with any other action are ignored.
     */
    public static final String NOTIFICATION_DATA = "action.NOTIFICATION_DATA";

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        // Switching on a null String throws NullPointerException, so intents without an action are
        // dropped first.
        if (intent.getAction() == null) return;
        switch (intent.getAction()) {
            case NOTIFICATION_DATA:
                try {
                    // A missing bundle throws NullPointerException on the next line, which the
                    // outer catch logs before the work ends.
                    Bundle bundleData = intent.getBundleExtra(BUNDLE);
                    String commingStringData = bundleData.getString("ARG_CHANNEL_STR");
                    boolean actionFromChannel = bundleData.getBoolean("ACTION_FROM_CHANNEL");

                    if (commingStringData == null) return;

                    JSONObject jsonObject = new JSONObject(commingStringData);
                    if (!actionFromChannel) {
                        try {
                            // Gson reads the same JSON that was built from the string map.
                            NotificationModel model = new Gson().fromJson(jsonObject.toString(), NotificationModel.class);
                            if (model == null) return;
                            if (model.getCategory() == null) return;
                            // Winner notifications are not shown right away but handed to the
                            // alarm helper.
                            if (model.getCategory().equals("sdkBelmevikGameWinner") || model.getCategory().equals("sdkBelmevikCoinsWinner")) {
                                // 120 * 1000 = 120000 ms, so a message handled at time 1,000,000
                                // is scheduled for 1,120,000, two minutes later.
                                long time = System.currentTimeMillis() + 120 * 1000;
                                Logger.e(TAG, "time for notification" + time);
                                QuizAlarmHelper helper = new QuizAlarmHelper(this);
                                helper.setAlarmForWinnerNotification(time, model);
                                // Returning here keeps NotificationHandler from also showing the
                                // winner message immediately.
                                return;
                            }
                            NotificationHandler.onHandleNotification(model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // getString throws JSONException when category or server_data is missing,
                        // and the outer catch ends the work without changes.
                        String category = jsonObject.getString("category");

                        // server_data is a JSON document stored as a string. It is parsed into
                        // realDataJson for user_count and passed as raw text to Gson for quizzes
                        // and stats.
                        String realJsonData = jsonObject.getString("server_data");
                        JSONObject realDataJson = new JSONObject(realJsonData);

                        Logger.d("BELMEVIK_FIREBASE", realJsonData);
                        String stringData = realJsonData;

                        if (category != null) {
                            switch (category) {
                                // quiz_active and quiz_added take the same insert-or-update path
                                // in onQuizAdded.
                                case "quiz_active":
                                    onQuizAdded(getQuiz(stringData));
                                    break;

                                case "quiz_added":
                                    Logger.d("BELMEVIK_FIREBASE", category + "--starting");
                                    onQuizAdded(getQuiz((stringData)));
                                    break;

                                // Only the id of the parsed quiz is used here. Video rows are read
                                // before anything is deleted, because they are how the files are
                                // found. Video cleanup failures are swallowed so the quiz and its
                                // quiz data rows are still removed and the update is broadcast.
                                case "quiz_deleted":
                                    Quiz quiz = getQuiz((stringData));
                                    try {
                                        List<Video> videoList = LocalCacheManager.getInstance().getAppDatabase().getVideoDao().getVideoListByQuizId(quiz.getId());
                                        if (videoList != null) {
                                            if (videoList.size() > 0) {
                                                for (Video video : videoList) {
                                                    VideoCleanerService.deleteVideoFile(video);
                                                }
                                                LocalCacheManager.getInstance().getAppDatabase().getVideoDao().deleteAllVideo(videoList);
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                    LocalCacheManager.getInstance().getAppDatabase().getQuizDao().onDeleteQuizById(quiz.getId());
                                    LocalCacheManager.getInstance().getAppDatabase().getQuizDataDao().onDeleteByQuizId(quiz.getId());

                                    broadcastQuizUpdated();
                                    break;

                                case "stats":
                                    // Stats need no mapping step; the server_data text is
                                    // deserialized and inserted as is.
                                    QuizAnswerStat stat = new Gson().fromJson(stringData, QuizAnswerStat.class);
                                    LocalCacheManager.getInstance().getAppDatabase().getQuizAnswerStatDao().insert(stat);
                                    break;

                                case "user_count":
                                    // The counter is updated only for a message published later
                                    // than the last one applied. With a stored time of 500, a
                                    // message with publishTimeStamp 450 is ignored. One with 600
                                    // stores its count, sets the stored time to 600 and
                                    // broadcasts, so messages arriving out of order cannot roll
                                    // the count back.
                                    SharedPrefController controller = SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application);
                                    long last_counter_update_time = controller.getLongValue("com.belmevik.library.user_playing_updatedON");
                                    // A missing publishTimeStamp or count throws JSONException,
                                    // which the outer catch handles.
                                    long publishTime = realDataJson.getLong("publishTimeStamp");
                                    if (last_counter_update_time < publishTime) {
                                        controller.setLongValue("com.belmevik.library.users_playing", realDataJson.getLong("count"));
                                        controller.setLongValue("com.belmevik.library.user_playing_updatedON", publishTime);
                                        broadcastUserChange();
                                    }

                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                } catch (Exception e) {
                    // Parse or database failures in either route are logged and the job ends.
                    e.printStackTrace();
                }
                break;

            default:
                break;

        }
    }

    /**
     * Inserts or updates a quiz, queues its data download when active, stores its video rows,
     * starts the video downloader and broadcasts the change. The end time always comes from the
     * calling sequence built from the incoming quiz, as quizOutroEnd. For a stored quiz, only
     * timing, prize, entry amount, video and active fields are overwritten; fields such as name,
     * theme, bonus, alarm and rule id keep their stored values.
     */
    private void onQuizAdded(Quiz quiz) {
        QuizDao quizDao = LocalCacheManager.getInstance().getAppDatabase().getQuizDao();
        CallingSequence callingSequence = QuizCallingCreator.getCallingSequence(quiz);

        Quiz exitsQuiz = quizDao.getQuizById(quiz.getId());
        if (exitsQuiz != null) {

            exitsQuiz.setStartTime(quiz.getStartTime());
            Logger.e(TAG, "quiz time updated" + quiz.getStartTime());
            exitsQuiz.setPrizeMoney(quiz.getPrizeMoney());
            exitsQuiz.setVideoLengthOne(quiz.getVideoLengthOne());
            exitsQuiz.setVideoUrlOne(quiz.getVideoUrlOne());
            exitsQuiz.setVideoLengthTwo(quiz.getVideoLengthTwo());
            exitsQuiz.setVideoUrlTwo(quiz.getVideoUrlTwo());
            exitsQuiz.setVideoLengthThree(quiz.getVideoLengthThree());
            exitsQuiz.setVideoUrlThree(quiz.getVideoUrlThree());
            exitsQuiz.setVideoLengthFour(quiz.getVideoLengthFour());
            exitsQuiz.setVideoUrlFour(quiz.getVideoUrlFour());
            exitsQuiz.setActive(quiz.isActive());
            exitsQuiz.setEndTime(new Date(callingSequence.quizOutroEnd));
            exitsQuiz.setEntryAmount(quiz.getEntryAmount());
            quizDao.updateQuiz(exitsQuiz);
            // The download is queued only for active quizzes, in both branches.
            if (exitsQuiz.isActive()) {
                QuizDataDownloadService.startDownload(exitsQuiz);
            }
        } else {
            quiz.setEndTime(new Date(callingSequence.quizOutroEnd));
            quizDao.insertQuiz(quiz);
            if (quiz.isActive()) {
                QuizDataDownloadService.startDownload(quiz);
            }
        }

        // Video rows come from the incoming quiz, not the merged stored one, and are inserted in
        // both branches.
        LocalCacheManager.getInstance().getAppDatabase().getVideoDao().insertAll(QuizDashboardHelper.getVideoList(quiz));

        // The downloader intent carries no extras, so it is given no quiz details.
        Intent downloadIntent = new Intent(Belmevik.getInstance().application, VideoDownloader.class);
        try {
            Belmevik.getInstance().application.getApplicationContext().startService(downloadIntent);
        } catch (IllegalStateException ex) {
            // Android refuses to start a service while the app is in the background; the quiz
            // update is still broadcast below.
            ex.printStackTrace();
        }

        broadcastQuizUpdated();
    }

    /**
     * Action-only broadcast; receivers read the new count from shared preferences.
     */
    private void broadcastUserChange() {
        Intent intent = new Intent("ACTION_USER_COUNT_CHANGE");
        sendBroadcast(intent);
    }

    /**
     * Action-only broadcast; receivers must reload quizzes from the database.
     */
    private void broadcastQuizUpdated() {
        Logger.d("BELMEVIK_FIREBASE", "QUIZ_UPDATED");
        Intent intent = new Intent("ACTION_QUIZ_UPDATED");
        sendBroadcast(intent);
    }

    /**
     * Copies the pushed fields into a new Quiz entity. The end time is not set here; onQuizAdded
     * derives it from the calling sequence.
     */
    public Quiz getQuiz(String data) {
        QuizPush quizPush = new Gson().fromJson(data, QuizPush.class);
        Quiz quiz = new Quiz();

        quiz.setId(quizPush.getId());
        quiz.setName(quizPush.getName());
        quiz.setStartTime(new Date(quizPush.getStartTime()));
        quiz.setPrizeMoney(quizPush.getPrizeMoney());
        quiz.setQuizTheme(quizPush.getQuizTheme());
        quiz.setQuizType(quizPush.getQuizType());
        quiz.setImageUrl(quizPush.getImageUrl());
        quiz.setNoOfQuestions(quizPush.getNoOfQuestions());
        quiz.setVideoUrlOne(quizPush.getVideoUrlOne());
        quiz.setVideoLengthOne(quizPush.getVideoLengthOne());
        quiz.setVideoUrlTwo(quizPush.getVideoUrlTwo());
        quiz.setVideoLengthTwo(quizPush.getVideoLengthTwo());
        quiz.setVideoUrlThree(quizPush.getVideoUrlThree());
        quiz.setVideoLengthThree(quizPush.getVideoLengthThree());
        quiz.setVideoUrlFour(quizPush.getVideoUrlFour());
        quiz.setVideoLengthFour(quizPush.getVideoLengthFour());
        quiz.setNoOfBonus(quizPush.getNoOfBonus());
        quiz.setBonusAmount(quizPush.getBonusAmount());
        quiz.setEntryAmount(quizPush.getEntryAmount());
        quiz.setCoinOnly(quizPush.isCoinOnly());
        quiz.setActive(quizPush.isActive());
        quiz.setDeleted(quizPush.isDeleted());
        quiz.setAlarm(quizPush.isAlarm());
        quiz.setForceAlarm(quizPush.isForceAlarm());
        quiz.setIntroCardId(quizPush.getIntroCardId());
        quiz.setRuleId(quizPush.getRuleId());
        return quiz;
    }

}
