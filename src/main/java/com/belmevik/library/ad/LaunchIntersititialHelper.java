/*
 * Decides whether to flip a stored launch flag, based on the live quiz. showIntersititial asks
 * LocalCacheManager for the live quiz. Of its callbacks only onQuiz and noQuiz act, and both route
 * to lauchApplication, which inverts the boolean preference "lauchIntersititialStatus". With a
 * live quiz the flip happens only while the current time is at least two minutes before its start;
 * with none it always happens.
 */
package com.belmevik.library.ad;

import android.content.Context;

import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.utils.AppPreferenceManager;

import java.util.List;

public class LaunchIntersititialHelper {
    private Context context;
    private FanInterstitialLaunch fanInterstitialLaunch;

    public LaunchIntersititialHelper(Context context) {
        this.context = context;
    }

    public void showIntersititial() {
        LocalCacheManager.getInstance().getLiveQuiz(new QuizCallback() {
            @Override
            public void onQuiz(Quiz quiz) {
                // only before the last two minutes ahead of the quiz start
                long startTime = quiz.getStartTime().getTime() - (60000 * 2);
                long currentTime = System.currentTimeMillis();
                long endTime = quiz.getEndTime().getTime();
                // Example: a start of 1,000,000 ms gives a cutoff of 880,000, so a call at 880,000
                // flips the flag and one at 880,001 does not.
                if (currentTime <= startTime) {
                    lauchApplication();
                }
            }

            @Override
            public void onQuizList(List<Quiz> quizList) {

            }

            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void noQuiz() {
                lauchApplication();

            }

            @Override
            public void onTotalPrizeMoney(Long totalWiningPrice) {

            }
        });
    }

    /**
     * Each call inverts the stored value, so two qualifying calls leave the flag where it began.
     */
    public void lauchApplication() {
        AppPreferenceManager appPreferenceManager = AppPreferenceManager.getManager();
        if (appPreferenceManager.getBoolean("lauchIntersititialStatus")) {
            appPreferenceManager.putBoolean("lauchIntersititialStatus", false);
        } else {
            appPreferenceManager.putBoolean("lauchIntersititialStatus", true);
        }
    }
}
