/*
 * Hosts HistoryFragment and loads the data it shows for one quiz, identified by the id and time
 * passed in the intent. Loading runs in order: answer statistics are read from the local database
 * on an IO thread. Only when they arrive on the main thread is the user progress requested, so
 * both lists are ready when the fragment's showPerformances is called. A quiz with no saved
 * progress shows a toast and closes the screen.
 */
package com.belmevik.library.activity.history;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.UserProgressCallback;
import com.belmevik.library.database.dao.QuizAnswerStatDao;
import com.belmevik.library.database.entity.QuizAnswerStat;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UserQuizPerformanceActivity extends BelmevikActivity {

    HistoryFragment fragmentMatchInfo;
    Context context;
    long quizID = 0;
    /**
     * Intent extra key for the quiz start time as a long, which the fragment shows in its header.
     */
    public static String ARG_QUIZ_TIME_STAMP = "ARG_QUIZ_TIME_STAMP";
    /**
     * Intent extra key under which callers pass the quiz id as a long.
     */
    public static String TAG_QUIZ_ID = "User Performances";
    private String TAG = UserQuizPerformanceActivity.class.getSimpleName();
    /**
     * Read directly by HistoryFragment when it builds its view, so it is set before addFragment
     * runs.
     */
    long quizTimeStamp;
    /**
     * Filled by loadStatsForQuiz and passed to the fragment together with the progress list.
     */
    List<QuizAnswerStat> quizAnswerStats;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_helper);
        context = this;
        // Without this extra, quizID stays 0 and both queries look up quiz 0.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(TAG_QUIZ_ID)) {
            quizID = getIntent().getExtras().getLong(TAG_QUIZ_ID);
        }

        // Falls back to the current time when the caller sends none.
        quizTimeStamp = getIntent().getLongExtra(ARG_QUIZ_TIME_STAMP, System.currentTimeMillis());
        // Adding the fragment before loading starts means fragmentMatchInfo is already set when
        // the results come back.
        addFragment();

        loadStatsForQuiz();

        findViewById(R.id.ivBackbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LifeCycleHelper helper =  new LifeCycleHelper(this);
        helper.registerGameReciever();
    }

    /**
     * A null result or any exception in the query becomes an empty list, so the query's failures
     * do not reach onError and loadUserProgress still runs.
     */
    public void loadStatsForQuiz() {
        Observable.fromCallable(new Callable<List<QuizAnswerStat>>() {
            @Override
            public List<QuizAnswerStat> call() throws Exception {
                QuizAnswerStatDao quizAnswerStatDao = LocalCacheManager.getInstance().getAppDatabase().getQuizAnswerStatDao();
                try {
                    List<QuizAnswerStat> list = quizAnswerStatDao.getAnswerStatsByQuizId(quizID);
                    if (list == null) {
                        return new ArrayList<>();
                    }
                    return list;
                } catch (Exception e) {
                    return new ArrayList<>();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<QuizAnswerStat>>() {
                    @Override
                    public void onNext(List<QuizAnswerStat> quizAnswerStats) {
                        // Stored first because the progress callback passes this field to the
                        // fragment.
                        UserQuizPerformanceActivity.this.quizAnswerStats = quizAnswerStats;
                        loadUserProgress();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * An empty progress list is taken to mean the user missed the quiz, so a toast is shown and
     * the activity finishes. Otherwise the fragment gets both lists. Errors are only logged,
     * leaving the performance list unfilled.
     */
    public void loadUserProgress() {
        LocalCacheManager.getInstance().getUserProgressListByQuizId(quizID, new UserProgressCallback() {
            @Override
            public void onDisposable(Disposable disposable) {

            }

            @Override
            public void onUserProgressList(List<UserProgress> userProgresses) {
                Logger.e(TAG, "" + userProgresses.size());
                if (userProgresses.size() == 0) {
                    Toast.makeText(UserQuizPerformanceActivity.this, R.string.sdk_you_missed_quiz, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    fragmentMatchInfo.showPerformances(userProgresses, quizAnswerStats);
                }

            }

            @Override
            public void onUserProgress(UserProgress up) {

            }

            @Override
            public void onError() {
                Logger.e(TAG, "onError");
            }

            @Override
            public void onUserProgressInserted() {

            }
        });
    }

    /**
     * replace puts the fragment into fragmentContainer; commit is asynchronous, so the fragment's
     * view is built later on the main thread.
     */
    private void addFragment() {
        fragmentMatchInfo = HistoryFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragmentMatchInfo);
        transaction.commit();
    }
}
