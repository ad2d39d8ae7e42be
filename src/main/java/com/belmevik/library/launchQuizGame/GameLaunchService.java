/*
 * Schedules a quiz launch: each start command reads the live quiz from LocalCacheManager, and if
 * that quiz starts less than ten minutes from now, a one-second CountDownTimer runs until the
 * start time. When the timer finishes, the service broadcasts the START_GAME action that
 * GameStartReciever handles, then stops itself. The countDownTimer field is the shared state: it
 * is created at most once, checked before scheduling so that repeated start commands do not stack
 * timers, and cancelled in onDestroy. QuizAlert separately sorts the current time into before,
 * inside or after an alert window.
 */
package com.belmevik.library.launchQuizGame;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.utils.Logger;

import java.util.List;

public class GameLaunchService extends Service {

    String TAG =GameLaunchService.class.getSimpleName();

    Quiz latestQuiz;
    Context context;


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * The alert window runs from 20 seconds before the quiz start time through its end time and
     * includes both edges. Before the window or after it, the alert is dismissed; inside it, the
     * popup is shown.
     */
    public void QuizAlert(Quiz quiz) {
             // 20*1000 ms moves the window open 20 seconds earlier: a start at 1,000,000 ms gives
             // launchTime 980,000 ms.
             long launchTime =  quiz.getStartTime().getTime()-20*1000;

            long  localTime = System.currentTimeMillis();

            long timeEnd =quiz.getEndTime().getTime();
        // Long.compare returns a negative, zero or positive result, so only its sign is tested
        // below; equality at either edge falls through to the show branch.
        int compareVal = Long.compare(localTime, launchTime);
            int alertShow = Long.compare(localTime, timeEnd);
            if(compareVal < 0) {

                dismissQuizAlert();

            }
          else if(alertShow > 0) {
                dismissQuizAlert();

            }else{
              showQuizAlertPopup();


        }
    }

    private void dismissQuizAlert() {

    }

    private void showQuizAlertPopup() {

    }

    private void loadQuizFromDb() {

        // The result arrives through the onQuiz callback, so the timer is scheduled only after the
        // cache answers. The other callback methods ignore their results.
        LocalCacheManager.getInstance().getLiveQuiz(new QuizCallback() {
            @Override
            public void onQuiz(Quiz aQuiz) {
                if(aQuiz != null) {
                    // quizTime is the number of milliseconds until the start. It is negative when
                    // the start has already passed, and such values also pass the ten-minute
                    // check.
                    long quizTime = aQuiz.getStartTime().getTime()-System.currentTimeMillis();

                    // only schedule the launch when the quiz starts within ten minutes
                    if(quizTime < 10*60*1000) {

                        // Drops the sub-second remainder so that the countdown is a whole number
                        // of seconds: 125,430 becomes 125,000. For a negative value, -1,500 % 1000
                        // is -500, so the result is -1,000, rounded toward zero.
                        quizTime = quizTime - quizTime%1000;
                        // A second start command while a countdown is running only logs, so one
                        // launch broadcast is scheduled per running timer.
                        if(countDownTimer == null) {
                            startCountDownTimer(quizTime);
                            Logger.e(TAG, "countDownTimer");
                        } else {
                            Logger.e(TAG, "already started");
                        }
                    }else {

                        Logger.e(TAG, "load quiz ");
                    }

                }

            }

            @Override
            public void noQuiz() {

            }

            @Override
            public void onQuizList(List<Quiz> aQuizList) {

            }

            @Override
            public void onTotalPrizeMoney(Long aPrizemon) {

            }

            @Override
            public void onQuizInsertOrUpdate() {

            }
        });
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is used only through start commands.
        return null;
    }

    private void sendBroadCast() {

        // The action string is GameStartReciever.START_GAME, the value that receiver's constant
        // defines.
        Intent intent = new Intent(GameStartReciever.START_GAME);
        sendBroadcast(intent);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
      // Every start command queries the cache again; scheduling itself is guarded by the
      // countDownTimer check.
      loadQuizFromDb();


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Shared by loadQuizFromDb, startCountDownTimer and onDestroy; null means no countdown has
     * been created yet.
     */
    CountDownTimer countDownTimer;

    private void startCountDownTimer(long quizTime) {

        if(countDownTimer == null){

            // Ticks every 1000 ms until quizTime milliseconds have passed; onTick receives the
            // remaining milliseconds.
            countDownTimer = new CountDownTimer(quizTime, 1000) {
                @Override
                public void onTick(long l) {

                    // l/1000 logs whole seconds: 9,800 ms remaining logs 9.
                    Logger.e(TAG, "remaing time to launch " + l/1000);
                }

                @Override
                public void onFinish() {
                    // The broadcast is sent before stopSelf, so the launch request goes out before
                    // the service is destroyed.
                    sendBroadCast();
                    stopSelf();
                    Logger.e(TAG, "onFinish");
                }
            };
        }

        // When a timer already exists, the quizTime passed in is not used; the existing timer is
        // started again with its original length.
        if(countDownTimer != null) {
            countDownTimer.start();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e(TAG, "Destroyed");

        // Cancelling stops any pending ticks and the finish broadcast once the service is torn
        // down early.
        if(countDownTimer != null) {

            countDownTimer.cancel();
        }
    }
}
