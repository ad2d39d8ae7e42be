/*
 * Tells the server that the current user joined or left a quiz. onUserJoin puts the parcelable
 * quiz and a join flag in a bundle and starts the service. onHandleIntent reads them back and
 * dispatches to joinQuiz or unJoinQuiz. Both build a QuizJoin from the quiz id and the current
 * user's id, first name and profile image, with entry coins 0, active 1 or 0, and paid 0 for MINI
 * quizzes or 1 otherwise. They then enqueue the matching request on a client built with a timeout
 * argument of 10. Only success is logged.
 */
package com.belmevik.library.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.model.QuizJoin;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.utils.Logger;

import retrofit2.Response;

public class QuizJoinedService extends IntentService {

    /**
     * Public bundle keys shared by onUserJoin and onHandleIntent; both sides must use the same
     * names.
     */
    public static final String QUIZ = "QUIZ";
    public static final String IS_JOINED = "IS_JOINED";
    public static final String BUNDLE = "BUNDLE";

    public static void onUserJoin(Quiz quiz, boolean isJoined) {
        Intent intent = new Intent(Belmevik.getInstance().application, QuizJoinedService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(QUIZ, quiz);
        bundle.putBoolean(IS_JOINED, isJoined);
        intent.putExtra(BUNDLE, bundle);
        Belmevik.getInstance().application.startService(intent);
    }

    public QuizJoinedService() {
        super("QuizJoinedService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Bundle bundle = intent.getBundleExtra(BUNDLE);
        Quiz quiz = bundle.getParcelable(QUIZ);
        // getBoolean returns false for a missing key, so an intent without the flag is handled as
        // leaving the quiz.
        boolean isJoined = bundle.getBoolean(IS_JOINED);

        if (isJoined) {
            joinQuiz(quiz);
        } else {
            unJoinQuiz(quiz);
        }
    }

    /**
     * Sends an inactive record (active 0) for this user and quiz through the unJoin endpoint.
     */
    private void unJoinQuiz(Quiz quiz) {
        Logger.d("JOIN_UNJOIN", "unjoining--" + quiz.getId());

        QuizJoin quizJoin = new QuizJoin();
        quizJoin.setUserId(Belmevik.getInstance().getUser().getId());
        quizJoin.setActive(0);
        quizJoin.setQuizId(quiz.getId());
        quizJoin.setEntryCoins(0);
        quizJoin.setFirstName(Belmevik.getInstance().getUser().getFirstName());
        quizJoin.setProfileImage(Belmevik.getInstance().getUser().getProfileImage());
        try {
            // The app version is read from a string resource; any exception is caught, so the
            // request still goes out without it.
            quizJoin.setAppVersion(getString(R.string.sdk_app_name_service));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Case-insensitive match against the MINI constant's text; any other type, including
        // unknown ones, is marked paid.
        if (quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())) {
            quizJoin.setPaid(0);
        } else {
            quizJoin.setPaid(1);
        }
        ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL, 10).create(QuizApiService.class).unJoin(quizJoin).enqueue(new Callback<String>() {
            @Override
            public void success(Response<String> response) {
                Logger.d("JOIN_UNJOIN", "unjoining--DONE");
            }

            // Failures are ignored, with no retry and no change to local data.
            @Override
            public void failure(String error, int status) {

            }

            @Override
            public void onNetworkFail(String failureCause) {

            }
        });
    }

    /**
     * Mirrors unJoinQuiz but marks the record active (1) and calls the join endpoint.
     */
    private void joinQuiz(Quiz quiz) {
        Logger.d("JOIN_UNJOIN", "JOIN--");
        QuizJoin quizJoin = new QuizJoin();
        quizJoin.setUserId(Belmevik.getInstance().getUser().getId());
        quizJoin.setActive(1);
        quizJoin.setQuizId(quiz.getId());
        quizJoin.setEntryCoins(0);
        quizJoin.setFirstName(Belmevik.getInstance().getUser().getFirstName());
        quizJoin.setProfileImage(Belmevik.getInstance().getUser().getProfileImage());
        if (quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())) {
            quizJoin.setPaid(0);
        } else {
            quizJoin.setPaid(1);
        }
        try {
            quizJoin.setAppVersion(getString(R.string.sdk_app_name_service));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built the same way as the unJoin call; its outcome only affects logging.
        ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL, 10).create(QuizApiService.class).join(quizJoin).enqueue(new Callback<String>() {
            @Override
            public void success(Response<String> response) {
                Logger.d("JOIN_UNJOIN", "JOIN--DONE");
            }

            @Override
            public void failure(String error, int status) {

            }

            @Override
            public void onNetworkFail(String failureCause) {

            }
        });
    }
}
