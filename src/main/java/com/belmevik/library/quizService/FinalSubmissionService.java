/*
 * Builds a final quiz result from locally stored progress and posts it to the server, making at
 * most one extra attempt. finalSubmit queues the quiz id. onHandleIntent loads the quiz, skips
 * paid quizzes the user has not joined, and passes the progress rows to getFinalQuizData, which
 * returns null when the result does not qualify. A non-null result is logged as JSON and sent
 * through an adapter built with timeout argument 5. A server or network failure calls resubmit,
 * whose own failures are only logged or handed to broadcastNoInternet.
 */
package com.belmevik.library.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.model.User;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;

import java.util.List;

import retrofit2.Response;

public class FinalSubmissionService extends IntentService {


    public static final String ARG_QUIZ_ID = "from_final_submit";
    public static final String ARG_ERROR_MESSAGE = "error_message";
    private static final String BUNDLE = "BUNDLE";


    public FinalSubmissionService() {
        super("FinalSubmissionService");
    }

    public static void finalSubmit(long quizId) {
        Intent intent = new Intent(Belmevik.getInstance().application, FinalSubmissionService.class);
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_QUIZ_ID, quizId);
        intent.putExtra(BUNDLE, bundle);
        Belmevik.getInstance().application.startService(intent);
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Bundle bundleExtra = intent.getBundleExtra(BUNDLE);
        long quizId = bundleExtra.getLong(ARG_QUIZ_ID);
        Quiz quizById = LocalCacheManager.getInstance()
                .getAppDatabase()
                .getQuizDao()
                .getQuizById(quizId);
        if (quizById == null) {
            return;
        }
        // A quiz with an entry amount above zero is submitted only if the user joined it. Free
        // quizzes pass this check regardless of joining.
        if (quizById.getEntryAmount() > 0 && !quizById.isUserJoinedThisGame()) {
            return;
        }
        List<UserProgress> userProgresses = LocalCacheManager.getInstance()
                .getAppDatabase()
                .getUserProgressDao()
                .getProgressListByQuizId(quizId);

        if (userProgresses == null || userProgresses.size() == 0) {
            return;
        }
        final FinalQuizData finalQuizData = getFinalQuizData(quizById, userProgresses);
        if (finalQuizData == null) {
            return;
        }
        String json = new Gson().toJson(finalQuizData);
        Logger.d("FINAL_DATA", json);
        QuizApiService quizApiService = ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL, 5).create(QuizApiService.class);
        quizApiService.finalSubmit(finalQuizData).enqueue(new Callback<String>() {
            @Override
            public void success(Response<String> response) {
            }

            @Override
            public void failure(String message, int statusCode) {
                resubmit(finalQuizData);
            }

            @Override
            public void onNetworkFail(String message) {
                resubmit(finalQuizData);
            }
        });
    }


    /**
     * Makes one pass over all rows, tallying answers, correct answers, life use, elimination and
     * total answer time, then fills the payload. It returns null for a mini quiz without every
     * answer correct, when the last question was not answered correctly, or when any row marks
     * elimination.
     */
    private FinalQuizData getFinalQuizData(Quiz quizById, List<UserProgress> userProgresses) {

        int totalAnswered = 0;
        int totalCorrect = 0;
        long averageTime = 0;
        long totalTime = 0;
        boolean answeredCorrect = false;
        boolean isEliminated = false;
        int totalLife = 0;
        FinalQuizData finalQuizData = new FinalQuizData();

        long coins = SharedPrefController.getSharedPreferencesController(this)
                .getLongValue("com.belmevik.library.Coins");

        for (UserProgress userProgresse : userProgresses) {

            // Only the row whose question number equals the quiz's question count sets
            // answeredCorrect, using a case-insensitive match. A wrong or missing answer on that
            // row sets isEliminated instead.
            if (userProgresse.getQuestionNumber() == quizById.getNoOfQuestions() && userProgresse.getUserAnswer() != null && userProgresse.getUserAnswer().equalsIgnoreCase(userProgresse.getCorrectAnswer())) {
                answeredCorrect = true;
            } else if (userProgresse.getQuestionNumber() == quizById.getNoOfQuestions()) {
                isEliminated = true;
            }

            if (userProgresse.getUserAnswer() != null) {
                ++totalAnswered;
                if (userProgresse.getUserAnswer() != null && userProgresse.getUserAnswer().equalsIgnoreCase(userProgresse.getCorrectAnswer())) {
                    ++totalCorrect;
                }
            }
            // totalLife becomes 3 the first time a row shows a life used and stays 3 no matter how
            // many rows use one. The payload reports it as coins used.
            if (userProgresse.isLifeUsedOnThis() && totalLife == 0) {
                totalLife = 3;
            }
            if (userProgresse.isEliminatedOnThis()) {
                isEliminated = true;
            }

            totalTime += userProgresse.getAnswerTime();
        }
        // Integer division uses the quiz's question count, not the row count: a total of 95 over
        // 10 questions gives 9.
        averageTime = totalTime / quizById.getNoOfQuestions();
        int totalCoinEarned = 0;

        // A mini quiz earns one coin per correct answer. Any other quiz earns 1 only when every
        // question was answered, and 0 otherwise.
        if (quizById.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())) {
            totalCoinEarned = totalCorrect;
        } else if (totalAnswered == quizById.getNoOfQuestions()) {
            totalCoinEarned = 1;
        }

        User user = Belmevik.getInstance().getUser();
        if (user.getCity() != null) {
            finalQuizData.setCity(user.getCity());
        }
        finalQuizData.setUserId(user.getId());
        finalQuizData.setQuizId(quizById.getId());
        finalQuizData.setQuizType(quizById.getQuizType());

        if (answeredCorrect && !isEliminated) {
            finalQuizData.setInMoneyGame(true);
        }

        // The initial count adds the spent lives back onto the stored coins. With 40 coins and a
        // life used, initial is 43 and used is 3; a fully answered non-mini quiz then gives a
        // final count of 41.
        finalQuizData.setInitialCoinCount(coins + totalLife);
        finalQuizData.setTotalCoinUsed(totalLife);
        finalQuizData.setTotalCoinEarned(totalCoinEarned);
        finalQuizData.setFinalCoinCount(coins + totalCoinEarned);
        finalQuizData.setIsLastAnsweredCorrect(answeredCorrect);
        finalQuizData.setTotalCorrectAnsweres(totalCorrect);
        finalQuizData.setTotalAnswered(totalAnswered);
        finalQuizData.setFirstName(user.getFirstName());
        finalQuizData.setProfileImage(user.getProfileImage());
        finalQuizData.setAverageTime(averageTime);
        // If reading the app-name string throws, the error is caught and the payload is returned
        // without an app version.
        try {
            finalQuizData.setAppVersion(getString(R.string.sdk_app_name_service));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mini quizzes must have every question correct: 10 questions with 9 correct returns null
        // here.
        if (quizById.getQuizType().equalsIgnoreCase(QuizType.MINI.toString()) && quizById.getNoOfQuestions() != totalCorrect) {
            return null;
        }

        if (!answeredCorrect) {
            return null;
        }
        if (isEliminated) {
            return null;
        }
        printData(new Gson().toJson(finalQuizData));
        return finalQuizData;
    }

    /**
     * Sends the same payload a second time. Unlike the callbacks in onHandleIntent, these
     * callbacks never retry, so each intent makes at most two attempts.
     */
    public void resubmit(FinalQuizData finalQuizData) {
        QuizApiService quizApiService = ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL, 5).create(QuizApiService.class);
        quizApiService.finalSubmit(finalQuizData).enqueue(new Callback<String>() {
            @Override
            public void success(Response<String> response) {

            }

            @Override
            public void failure(String message, int statusCode) {
                Logger.d("FINAL_DATA", "Final submission failed: " + statusCode + " " + message);
            }

            @Override
            public void onNetworkFail(String message) {
                broadcastNoInternet(message);
            }
        });
    }

    void broadcastNoInternet(String message) {
        message.equalsIgnoreCase("Something went wrong!");
    }


    public static void printData(String s) {
    }


}
