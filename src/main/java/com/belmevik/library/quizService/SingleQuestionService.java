/*
 * Submits one answer record for a quiz in the background, with one retry. submitSingleAnswer puts
 * the SingleQuizData parcelable in a bundle and starts the service. onHandleIntent loads the quiz
 * from the local database and skips the submission when the quiz has a positive entry amount and
 * the user has not joined it. Otherwise it logs the payload as JSON and enqueues the submit call.
 * A failure or network failure calls resubmit, which sends the same data once more and ignores the
 * outcome, so at most two attempts are made.
 */
package com.belmevik.library.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.belmevik.library.Belmevik;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.utils.Logger;

import retrofit2.Call;
import retrofit2.Response;

public class SingleQuestionService extends IntentService {

    public static final String ARG_SINGLE_DATA = "singleData";
    public static final String BUNDLE = "BUNDLE";
    private static final String FROM_SINGLE_SUBMIT = "from_single_data";

    public SingleQuestionService() {
        super("SingleQuestionService");
    }

    public static void submitSingleAnswer(SingleQuizData singleQuizData) {
        //starting service to submit in background
        Intent intent = new Intent(Belmevik.getInstance().application, SingleQuestionService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_SINGLE_DATA, singleQuizData);
        intent.putExtra(BUNDLE, bundle);
        Belmevik.getInstance().application.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Bundle bundle = intent.getBundleExtra(BUNDLE);
        // A bundle without the answer data is ignored.
        if (bundle.containsKey(ARG_SINGLE_DATA)) {
            final SingleQuizData singleQuizData = bundle.getParcelable(ARG_SINGLE_DATA);

            // The quiz must be present in the local database, since its entry amount and join flag
            // decide whether to submit.
            Quiz quiz = LocalCacheManager.getInstance().getAppDatabase().getQuizDao().getQuizById(singleQuizData.getQuizId());
            // paid quiz answers are only submitted for users who joined it
            if (quiz.getEntryAmount() > 0 && !quiz.isUserJoinedThisGame()) {
                return;
            }
            Logger.d("SINGLE_DATA", new Gson().toJson(singleQuizData));
            // The client is built with a timeout argument of 5, and the retry uses the same value.
            QuizApiService api = ApiClient.get(Belmevik.getInstance().BASE_URL, 5).create(QuizApiService.class);
            Call<String> call = api.singleSubmit(singleQuizData);
            call.enqueue(new Callback<String>() {
                @Override
                public void success(Response<String> response) {
                }

                @Override
                public void failure(String error, int status) {
                    resubmit(singleQuizData);
                }

                @Override
                public void onNetworkFail(String failureCause) {
                    resubmit(singleQuizData);
                }

            });
        }
    }

    /**
     * Builds a new Call rather than reusing the failed one, because a Retrofit Call can be
     * executed only once.
     */
    private void resubmit(final SingleQuizData singleQuizData) {
        QuizApiService api = ApiClient.get(Belmevik.getInstance().BASE_URL, 5).create(QuizApiService.class);
        Call<String> call = api.singleSubmit(singleQuizData);
        call.enqueue(new Callback<String>() {
            @Override
            public void success(Response<String> response) {
            }

            // A second failure ends the attempts, and the answer is not stored for later.
            @Override
            public void failure(String error, int status) {

            }

            @Override
            public void onNetworkFail(String failureCause) {
            }
        });
    }


    void broadcastNoInternet() {
    }
}
