/*
 * Refreshes the local quiz list from the server and sets an alarm for the live quiz, all from the
 * IntentService worker thread. onHandleIntent exits unless a user with a non-empty id exists.
 * checkForLastUpdate then fetches from the server only when the last refresh is over a minute old
 * and the device is online; otherwise it reads the database directly. The server path deletes
 * flagged quizzes with their videos, updates or inserts the rest, and saves the refresh time.
 * Afterwards it falls through to the same database path, which asks LocalCacheManager for the live
 * quiz and sets its alarm unless that quiz has ended.
 */
package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.alarm.QuizAlarmHelper;
import com.belmevik.library.activity.dashboard.QuizDashboardHelper;
import com.belmevik.library.activity.quizRoom.quizHelper.CallingSequence;
import com.belmevik.library.activity.quizRoom.quizHelper.QuizCallingCreator;
import com.belmevik.library.client.MDisposableSingleObserver;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.client.RxApiClient;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.dao.QuizDao;
import com.belmevik.library.database.dao.VideoDao;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.Video;
import com.belmevik.library.quizService.QuizDataDownloadService;
import com.belmevik.library.quizService.VideoCleanerService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

public class AlarmIntentService extends IntentService {

    private String TAG = AlarmIntentService.class.getSimpleName();

    /**
     * Set from the application context on each intent and used later by setAlarmForQuiz, which may
     * run from a callback after onHandleIntent has returned.
     */
    Context context;

    public AlarmIntentService() {
        super("AlarmIntentService");
    }

    /**
     * Uses the application held by Belmevik, so callers need no Context; each call queues one
     * intent, and intents are handled in turn.
     */
    public static void startService(){
        Intent alarmService = new Intent(Belmevik.getInstance().application, AlarmIntentService.class);
        Belmevik.getInstance().application.startService(alarmService);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        context = getApplicationContext();
        // Without a user, no refresh is made and no alarm is set.
        if (Belmevik.getInstance().getUser() == null)
            return;

        if (Belmevik.getInstance().getUser().getId().length() == 0)
            return;

        checkForLastUpdate();
    }

    private void checkForLastUpdate() {
        if (shouldLoadQuizFromServer()) {
            loadQuizFromServer();
        } else {
            loadQuizFromDb();
        }
    }

    private void loadQuizFromServer() {
        Logger.e(TAG,"load Quiz From Server ");
        // Offline runs use cached data and leave the refresh time unchanged, so the next run tries
        // the server again.
        if (!AndroidUtils.isInternetOn(Belmevik.getInstance().application)) {
            loadQuizFromDb();
            return;
        }
        // The request runs on the io scheduler, the database work in map on the computation
        // scheduler, and only the final callback on the main thread.
        RxApiClient.getClient(Belmevik.getInstance().application).create(QuizApiService.class).getQuizList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<List<Quiz>, List<Quiz>>() {

                    @Override
                    public List<Quiz> apply(List<Quiz> quizList) throws Exception {

                        // A null or empty list skips all database work, but the refresh time is
                        // still saved below, so the next server fetch waits at least a minute.
                        if (quizList != null && quizList.size() > 0) {


                            QuizDao quizDao = LocalCacheManager.getInstance().getAppDatabase().getQuizDao();
                            VideoDao videoDao = LocalCacheManager.getInstance().getAppDatabase().getVideoDao();

                            for (final Quiz quiz : quizList) {
                                if (quiz.isDeleted()) {
                                    //Delete Quiz.
                                    try {

                                        // Video files are deleted before their rows. Exceptions
                                        // are swallowed so one bad quiz does not stop the loop.
                                        // The quiz rows are removed in a separate try, so they go
                                        // even if video cleanup failed.
                                        List<Video> videoList = LocalCacheManager.getInstance().getAppDatabase().getVideoDao().getVideoListByQuizId(quiz.getId());
                                        if (videoList != null && videoList.size() > 0) {

                                            //Delete videos from system
                                            for (Video video : videoList) {
                                                VideoCleanerService.deleteVideoFile(video);
                                            }
                                            //Delete Videos from DB First
                                            LocalCacheManager.getInstance().getAppDatabase().getVideoDao().deleteAllVideo(videoList);
                                        }
                                    }catch (Exception e){}
                                    //Delete Quiz
                                    try {
                                        LocalCacheManager.getInstance().getAppDatabase().getQuizDao().onDeleteQuizById(quiz.getId());
                                        LocalCacheManager.getInstance().getAppDatabase().getQuizDataDao().onDeleteByQuizId(quiz.getId());
                                    }catch (Exception e){}

                                } else {
                                    // The end time for both updated and inserted quizzes comes
                                    // from the calling sequence's quizOutroEnd.
                                    CallingSequence callingSequence = QuizCallingCreator.getCallingSequence(quiz);
                                    Quiz dbQuiz = quizDao.getQuizById(quiz.getId());
                                    // An existing row keeps its other fields; only start time,
                                    // prize money, the four video slots and the active flag are
                                    // copied from the server copy.
                                    if (dbQuiz != null) {
                                        dbQuiz.setStartTime(quiz.getStartTime());
                                        dbQuiz.setPrizeMoney(quiz.getPrizeMoney());
                                        dbQuiz.setVideoLengthOne(quiz.getVideoLengthOne());
                                        dbQuiz.setVideoUrlOne(quiz.getVideoUrlOne());
                                        dbQuiz.setVideoLengthTwo(quiz.getVideoLengthTwo());
                                        dbQuiz.setVideoUrlTwo(quiz.getVideoUrlTwo());
                                        dbQuiz.setVideoLengthThree(quiz.getVideoLengthThree());
                                        dbQuiz.setVideoUrlThree(quiz.getVideoUrlThree());
                                        dbQuiz.setVideoLengthFour(quiz.getVideoLengthFour());
                                        dbQuiz.setVideoUrlFour(quiz.getVideoUrlFour());
                                        dbQuiz.setActive(quiz.isActive());


                                        //Set End Time
                                        dbQuiz.setEndTime(new Date(callingSequence.quizOutroEnd));

                                        quizDao.updateQuiz(dbQuiz);

                                        if (quiz.isActive()) {
                                            // Downloads start only for existing quizzes that are
                                            // active; newly inserted quizzes do not start one
                                            // here.
                                            QuizDataDownloadService.startDownload(quiz);
                                        }

                                    } else {
                                        //Set End Time
                                        quiz.setEndTime(new Date(callingSequence.quizOutroEnd));
                                        quizDao.insertQuiz(quiz);
                                    }

                                    // The video rows derived from the quiz are written for both
                                    // the update and insert paths.
                                    videoDao.insertAll(QuizDashboardHelper.getVideoList(quiz));
                                }
                            }
                        }

                        //Save time in preference
                        AppPreferenceManager.getManager().putLong("quiz_list_last_refreshed_key", System.currentTimeMillis());
                        return quizList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MDisposableSingleObserver<List<Quiz>>() {
                    @Override
                    public void success(List<Quiz> quizs) {
                        // The alarm is set from the database, which by now holds the server
                        // changes; failure paths only log, so that run sets no alarm.
                        loadQuizFromDb();
                    }

                    @Override
                    public void failure(String m, int responseCode) {

                        Logger.d("Loading", m);
                    }

                    @Override
                    public void onNetworkFail(String error) {

                        Logger.d("Loading", error);
                    }
                });
    }

    private boolean shouldLoadQuizFromServer() {
        AppPreferenceManager preferenceManager = AppPreferenceManager.getManager();
        // The default of 0 makes the first run always fetch, since diff is then the whole epoch
        // time. A refresh 30 s ago gives diff 30000, which is not over 60000, so only the database
        // is read.
        long lastUpdateTime = preferenceManager.getLong("quiz_list_last_refreshed_key", 0);
        long diff = System.currentTimeMillis() - lastUpdateTime;
        //1 minute Update time
        long QUIZ_ALARM_UPDATE_TIME = 60 * 1000;
        return diff > QUIZ_ALARM_UPDATE_TIME;
    }


    private void loadQuizFromDb() {
        // Only onQuiz acts; with no live quiz, nothing is scheduled.
        LocalCacheManager.getInstance().getLiveQuiz(new QuizCallback() {
            @Override
            public void onQuiz(Quiz quiz) {
                setAlarmForQuiz(quiz);
            }

            @Override
            public void noQuiz() {

            }

            @Override
            public void onQuizList(List<Quiz> quizList) {


            }

            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void onTotalPrizeMoney(Long prizeMoney) {

            }
        });
    }


    private void setAlarmForQuiz(Quiz quiz) {
        //Check if quiz is not Expired
        if (quiz.getEndTime().getTime() < System.currentTimeMillis())
            return;
        QuizAlarmHelper quizAlarmHelper = new QuizAlarmHelper(context, quiz);
        quizAlarmHelper.cancelAlarm(2203);
        quizAlarmHelper.setAlarm();
    }
}
