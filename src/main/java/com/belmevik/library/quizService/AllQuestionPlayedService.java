/*
 * Checks, on the service's worker thread, whether every question of a non-mini quiz has a locally
 * recorded answer, and if so requests a one-coin reward and stores the quiz start time.
 * startService puts the quiz id inside a nested Bundle. onHandleIntent reads the id back, loads
 * the quiz and its progress rows from the local database, and returns early at each failed check.
 * The reward goes through QuizAddDeductCoinService, with a reason string that carries the quiz id.
 */
package com.belmevik.library.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AllQuestionPlayedService extends IntentService {

    private static final String QUIZ_ID = "QUIZ_ID";
    private static final String BUNDLE = "bundle";

    public AllQuestionPlayedService() {
        super("AllQuestionPlayedService");
    }

    /**
     * The id travels inside a Bundle stored under BUNDLE, so onHandleIntent must fetch that bundle
     * first and then the long under QUIZ_ID.
     */
    public static void startService(long quizId) {
        Intent intent = new Intent(Belmevik.getInstance().application, AllQuestionPlayedService.class);
        Bundle bundle = new Bundle();
        bundle.putLong(QUIZ_ID, quizId);
        intent.putExtra(BUNDLE, bundle);
        Belmevik.getInstance().application.startService(intent);
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Logger.d("REWARD_COIN", "STARTED");
        Bundle bundleExtra = intent.getBundleExtra(BUNDLE);
        long quizId = bundleExtra.getLong(QUIZ_ID);

        Quiz quizById = LocalCacheManager.getInstance()
                .getAppDatabase()
                .getQuizDao()
                .getQuizById(quizId);

        if (quizById == null) {
            return;
        }

        if (quizById.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())) {
            return;
        }

        List<UserProgress> userProgresses = LocalCacheManager.getInstance()
                .getAppDatabase()
                .getUserProgressDao()
                .getProgressListByQuizId(quizId);

        if (userProgresses == null || userProgresses.size() == 0) {
            return;
        }

        // Fewer progress rows than questions means some question was never reached. For example, 8
        // rows for a 10-question quiz returns here.
        if (userProgresses.size() < quizById.getNoOfQuestions()) {
            return;
        }

        // Rows can exist with a null answer, so only non-null answers are counted. The reward
        // needs the count to equal the question count exactly: 10 rows with 9 answers gives no
        // reward.
        int count = 0;
        for (UserProgress userProgress : userProgresses) {
            if (userProgress.getUserAnswer() != null) {
                ++count;
            }
        }
        Logger.d("REWARD_COIN", "COUNT-" + count);
        if (count == quizById.getNoOfQuestions()) {
            QuizAddDeductCoinService.startAddCoin(1L, "REWARD_QUIZ-" + quizById.getId());
            // "lastQuizTime" receives the start time formatted by getTime, or an empty string when
            // the start time is null.
            AppPreferenceManager.getManager().putString("lastQuizTime", getTime(quizById));
        }
    }

    private String getTime(Quiz quizById) {
        if (quizById != null) {
            String time = getTime(quizById.getStartTime());
            return time;
        }
        return "";
    }

    /**
     * The pattern gives the 12-hour hour, the minutes and an AM/PM marker in the default locale. A
     * start at 14:05 becomes "02:05 PM".
     */
    private String getTime(Date date) {
        if (date != null) {
            String pattern = "hh:mm a";
            String time = new SimpleDateFormat(pattern).format(date);
            System.out.println("converted Date to String: " + time);
            return time;
        }
        return "";
    }
}
