/*
 * Downloads the answer statistics for one question of a quiz and caches them in the local
 * database. startService stores the quiz and question ids in a nested Bundle. onHandleIntent
 * builds an Rx single that fetches on the io scheduler, inserts the result during a map step on
 * the computation scheduler, and delivers to the main thread. That single is passed with an
 * observer to MDisposableSingleObserver.subscribeAndWait. The observer callbacks only log.
 */
package com.belmevik.library.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.client.MDisposableSingleObserver;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.client.RxApiClient;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.entity.QuizAnswerStat;
import com.belmevik.library.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class QuizAnswerStatsService extends IntentService {

    public static final String ARG_QUIZ_ID = "ARG_QUIZ_ID";
    public static final String ARG_QUESTION_ID = "ARG_QUESTION_ID";
    public static final String ARG_BUNDLE = "BUNDLE";


    public QuizAnswerStatsService() {
        super("QuizAnswerStatsService");
    }

    public static void startService(long quizId, long questionId) {
        Intent intent = new Intent(Belmevik.getInstance().application, QuizAnswerStatsService.class);
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_QUESTION_ID, questionId);
        bundle.putLong(ARG_QUIZ_ID, quizId);
        intent.putExtra(ARG_BUNDLE, bundle);
        Belmevik.getInstance().application.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Logger.d("RESULT_STATS", "LOADING");

        Bundle bundle = intent.getBundleExtra(ARG_BUNDLE);
        long quizId = bundle.getLong(ARG_QUIZ_ID);
        long questionId = bundle.getLong(ARG_QUESTION_ID);

        // observeOn(computation) moves the map step, including the database insert, off both the
        // network thread and the main thread. The later observeOn hands only the finished result
        // to the main thread.
        MDisposableSingleObserver.subscribeAndWait(RxApiClient.getClient(this).create(QuizApiService.class)
                .getQuizStats(quizId,questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<QuizAnswerStat, QuizAnswerStat>() {
                    @Override
                    public QuizAnswerStat apply(QuizAnswerStat response) throws Exception {
                        Logger.d("RESULT_STATS", "LOADED" );

                        // A null response, or one whose question id is 0, is passed on without
                        // being inserted. Any other response is inserted before it is returned
                        // downstream.
                        if (response != null && response.getQuestionId()!=0) {
                           LocalCacheManager.getInstance().getAppDatabase().getQuizAnswerStatDao().insert(response);
                        }
                        return response;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()),
                new MDisposableSingleObserver<QuizAnswerStat>() {
                    @Override
                    public void success(QuizAnswerStat quizAnswerStatQueryResponse) {
                        Logger.d("RESULT_STATS", "LOADED" + quizAnswerStatQueryResponse.toString());
                    }

                    @Override
                    public void failure(String message, int statusCode) {
                        Logger.d("RESULT_STATS", "Failed" + message);

                    }

                    @Override
                    public void onNetworkFail(String message) {
                        Logger.d("RESULT_STATS", "Failed" + message);

                    }
                });
    }
}
