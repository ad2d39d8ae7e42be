/*
 * Receives push messages, queues them onto this service's worker thread, and applies them either
 * to the local quiz database or as notifications. handleFirebaseMessage turns the message data map
 * into a JSON string and starts this service with a flag that separates channel data from
 * notification payloads. onHandleIntent parses that string back and, for channel data, dispatches
 * on its category. Quiz changes are written through the LocalCacheManager DAOs and announced with
 * ACTION_QUIZ_UPDATED, while user-count changes go to shared preferences and
 * ACTION_USER_COUNT_CHANGE. IntentService handles the queued intents one at a time, in arrival
 * order.
 */
package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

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

public class FirebaseService extends IntentService {
    public static final String ACTION_USER_COUNT_CHANGE="ACTION_USER_COUNT_CHANGE";
    public static final String ACTION_QUIZ_UPDATED="ACTION_QUIZ_UPDATED";

    /**
     * Extra key under which the whole payload travels as a nested Bundle; onHandleIntent reads
     * ARG_CHANNEL_STR and ACTION_FROM_CHANNEL from inside it.
     */
    public static final String BUNDLE = "BUNDLE";
    public static final String  ARG_CHANNEL_STR = "ARG_CHANNEL_STR";
    /**
     * Topic name; a click action of "/topics/" followed by this value sends the message down the
     * channel path.
     */
    public static final String CHANNEL = "BELMEVIK_QUIZ";
    public static final String ACTION_FROM_CHANNEL = "ACTION_FROM_CHANNEL";
    private String TAG=FirebaseService.class.getSimpleName();

    public FirebaseService() {
        super("FirebaseService");
    }
    /**
     * Drops the message silently unless a user with a non-null id is present. A click action equal
     * to "/topics/BELMEVIK_QUIZ" (any case) marks channel data; anything else, including null, is
     * handled as a notification. Any exception is printed and the message is lost.
     */
    public static synchronized void handleFirebaseMessage(Context context, String clickAction, Map<String, String> data) {

        try
        {
            User user = Belmevik.getInstance().getUser();
            if (user == null){
                return;
            }

            if(user.getId() == null){
                return;
            }
            if(clickAction!=null&&clickAction.equalsIgnoreCase("/topics/"+CHANNEL))
            {
                // The map goes into the Bundle as a JSON string, which onHandleIntent parses back;
                // this branch and the else branch differ only in the ACTION_FROM_CHANNEL flag they
                // set.
                JSONObject jsonObject = new JSONObject(data);
                String message = jsonObject.toString();
                Intent service =new Intent(Belmevik.getInstance().application, FirebaseService.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean(ACTION_FROM_CHANNEL,true);
                bundle.putString(ARG_CHANNEL_STR,message);
                service.putExtra(BUNDLE,bundle);
                // startService returns at once and the work runs later on the service's worker
                // thread, so this static method does no database work itself.
                Belmevik.getInstance().application.startService(service);
            }
            else
            {
                JSONObject jsonObject = new JSONObject(data);
                String message = jsonObject.toString();
                Intent service =new Intent(Belmevik.getInstance().application, FirebaseService.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean(ACTION_FROM_CHANNEL,false);
                bundle.putString(ARG_CHANNEL_STR,message);
                service.putExtra(BUNDLE,bundle);
                Belmevik.getInstance().application.startService(service);

            }
        }
        catch (Exception e)
        {e.printStackTrace();}
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            // An intent started without the BUNDLE extra makes this line throw, and the outer
            // catch drops the message.
            Bundle bundle = intent.getBundleExtra(BUNDLE);
            String fullMessage = bundle.getString(ARG_CHANNEL_STR);
            boolean isChannel = bundle.getBoolean(ACTION_FROM_CHANNEL);
            if(fullMessage==null)
                return;

            JSONObject jsonObject = new JSONObject(fullMessage);
            if(isChannel)
            {
                // Channel payloads must carry both keys; getString throws a JSONException when
                // either is missing, which ends handling in the outer catch. server_data is itself
                // a JSON string: it is parsed once here for the user_count case and passed raw to
                // Gson for the quiz and stats cases.
                String category = jsonObject.getString("category");
                String dataObj = jsonObject.getString("server_data");
                JSONObject server_data = new JSONObject(dataObj);
                Logger.d("BELMEVIK_FIREBASE",dataObj);
                if(category!=null)
                {
                    // Categories not listed here are ignored without error.
                    switch (category)
                    {
                        case "quiz_added":
                            Logger.d("BELMEVIK_FIREBASE",category+"--starting");
                            Quiz quiz =getQuiz(dataObj);
                            onQuizAdded(quiz);
                            break;
                        // An activation push reuses the add path, which updates the stored quiz
                        // when its id already exists.
                        case "quiz_active":
                            onQuizAdded(getQuiz(dataObj));
                            break;
                        case "user_count":
                            final SharedPrefController sharedPreferencesController =SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application);
                            long previousTime = sharedPreferencesController.getLongValue("com.belmevik.library.user_playing_updatedON");
                            long updateTime = server_data.getLong("publishTimeStamp");
                            // Only a strictly newer publish time wins, so late or repeated pushes
                            // cannot roll the count back: with 1200 stored, a push stamped 900 or
                            // 1200 is skipped, while one stamped 1500 stores its count, moves the
                            // stamp to 1500 and broadcasts.
                            if(previousTime<updateTime)
                            {
                                sharedPreferencesController.setLongValue("com.belmevik.library.users_playing",server_data.getLong("count"));
                                sharedPreferencesController.setLongValue("com.belmevik.library.user_playing_updatedON",updateTime);
                                broadcastUserChange();
                            }
                            break;
                        case "quiz_deleted":
                            Quiz quizDeleted =getQuiz(dataObj);
                            // Video files and their rows are removed first; any failure there is
                            // swallowed so that the quiz and its data rows below are still
                            // deleted.
                            try {

                                List<Video> videoList=LocalCacheManager.getInstance().getAppDatabase().getVideoDao().getVideoListByQuizId(quizDeleted.getId());
                                if(videoList!=null&&videoList.size()>0)
                                {
                                    for (Video video : videoList) {
                                        VideoCleanerService.deleteVideoFile(video);
                                    }
                                    LocalCacheManager.getInstance().getAppDatabase().getVideoDao().deleteAllVideo(videoList);
                                }
                            }catch (Exception ignored){}

                            LocalCacheManager.getInstance().getAppDatabase().getQuizDao().onDeleteQuizById(quizDeleted.getId());
                            LocalCacheManager.getInstance().getAppDatabase().getQuizDataDao().onDeleteByQuizId(quizDeleted.getId());
                            broadcastQuizUpdated();
                            break;

                        case "stats":
                            ///quiz answer stats notification

                            Gson stats = new Gson();
                            // The raw server_data string maps straight onto QuizAnswerStat, so its
                            // JSON keys must match that entity's fields.
                            QuizAnswerStat answerStat=stats.fromJson(dataObj,QuizAnswerStat.class);
                            LocalCacheManager.getInstance().getAppDatabase().getQuizAnswerStatDao().insert(answerStat);
                            break;

                    }
                }
            }
            else
            {
                try
                {
                    //get Notification model and show notification
                    Gson gson = new Gson();
                    // Non-channel messages map the whole payload, not a server_data field, onto
                    // NotificationModel; a model with no category is dropped.
                    NotificationModel notificationModel = gson.fromJson(jsonObject.toString(),NotificationModel.class);
                    if(notificationModel!=null&&notificationModel.getCategory()!=null)
                    {
                        if(notificationModel.getCategory().equals("sdkBelmevikGameWinner")||notificationModel.getCategory().equals("sdkBelmevikCoinsWinner"))
                        {
                            //set an ALARM for showing notification
                            long alertInMillis = System.currentTimeMillis()+1000*120;
                            Logger.e(TAG,"time for notification"+alertInMillis);
                            // Winner notifications are delayed by 1000*120 = 120,000 ms, two
                            // minutes from now, and handed to an alarm instead of being shown at
                            // once.
                            new QuizAlarmHelper(this).setAlarmForWinnerNotification(alertInMillis,notificationModel);
                        }
                        else
                        {
                            //show notification
                            NotificationHandler.onHandleNotification(notificationModel);
                        }
                    }

                }catch (Exception e){e.printStackTrace();}



            }

        }
        catch (Exception e)
        {e.printStackTrace();}
    }


    /**
     * Inserts or updates the pushed quiz, then queues its videos for download and broadcasts the
     * change. The end time is taken from the calling sequence built from the pushed quiz, as
     * sequence.quizOutroEnd, and not from the push itself.
     */
    private void onQuizAdded(Quiz quiz) {
        QuizDao quizDao = LocalCacheManager.getInstance().getAppDatabase().getQuizDao();
        CallingSequence sequence=QuizCallingCreator.getCallingSequence(quiz);
        Quiz quizInDataBase=quizDao.getQuizById(quiz.getId());
        // For a known id, only the start time, prize, entry amount, active flag, end time and the
        // four video URLs and lengths are refreshed; name, theme, bonus and the other stored
        // fields keep their database values.
        if(quizInDataBase!=null)
        {
            //quiz already exists in DB
            quizInDataBase.setStartTime(quiz.getStartTime());
            Logger.e(TAG,"quiz time updated"+quiz.getStartTime());
            quizInDataBase.setPrizeMoney(quiz.getPrizeMoney());
            quizInDataBase.setVideoLengthOne(quiz.getVideoLengthOne());
            quizInDataBase.setVideoUrlOne(quiz.getVideoUrlOne());
            quizInDataBase.setVideoLengthTwo(quiz.getVideoLengthTwo());
            quizInDataBase.setVideoUrlTwo(quiz.getVideoUrlTwo());
            quizInDataBase.setVideoLengthThree(quiz.getVideoLengthThree());
            quizInDataBase.setVideoUrlThree(quiz.getVideoUrlThree());
            quizInDataBase.setVideoLengthFour(quiz.getVideoLengthFour());
            quizInDataBase.setVideoUrlFour(quiz.getVideoUrlFour());
            quizInDataBase.setActive(quiz.isActive());
            quizInDataBase.setEndTime(new Date(sequence.quizOutroEnd));
            quizInDataBase.setEntryAmount(quiz.getEntryAmount());

            quizDao.updateQuiz(quizInDataBase);
            // Quiz data is downloaded only for active quizzes; an inactive push just stores the
            // record.
            if(quizInDataBase.isActive())
            {
                QuizDataDownloadService.startDownload(quizInDataBase);
            }

        }
        else
        {
            quiz.setEndTime(new Date(sequence.quizOutroEnd));
            quizDao.insertQuiz(quiz);
            if(quiz.isActive())
            {
                QuizDataDownloadService.startDownload(quiz);
            }
        }
        // Video rows are built from the pushed quiz in both branches and VideoDownloader is then
        // started to fetch them, whether the quiz was inserted or updated.
        LocalCacheManager.getInstance().getAppDatabase().getVideoDao().insertAll(QuizDashboardHelper.getVideoList(quiz));
        Intent downloadIntent = new Intent(Belmevik.getInstance().application, VideoDownloader.class);
        Belmevik.getInstance().application.getApplicationContext().startService(downloadIntent);
        broadcastQuizUpdated();
    }
    /**
     * Carries no extras; the new count exists only in shared preferences under
     * com.belmevik.library.users_playing.
     */
    private void broadcastUserChange(){
        Intent intent = new Intent();
        intent.setAction(ACTION_USER_COUNT_CHANGE);
        sendBroadcast(intent);
    }

    /**
     * Carries no extras, so listeners learn only that quiz rows changed and have to query the
     * database for details.
     */
    private void broadcastQuizUpdated() {
        Logger.d("BELMEVIK_FIREBASE","QUIZ_UPDATED");
        Intent intent = new Intent();
        intent.setAction(ACTION_QUIZ_UPDATED);
        sendBroadcast(intent);
    }
    /**
     * Converts a server_data JSON string into a Quiz by parsing it with Gson as QuizPush and
     * copying each field across. The start time arrives as a number and becomes a Date through new
     * Date(long), so it is read as epoch milliseconds. The end time is left unset here and is
     * filled in by onQuizAdded.
     */
    public Quiz getQuiz(String serverDaata)
    {
        Gson gson = new Gson();
        QuizPush quizPush=gson.fromJson(serverDaata,QuizPush.class);

        Quiz quiz=new Quiz();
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
