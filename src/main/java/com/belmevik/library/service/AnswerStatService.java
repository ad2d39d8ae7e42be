/*
 * Bound service that caches per-question answer statistics for one match. Clients bind through
 * LocalBinder, call startLoading with a match, then query getAnswerStat. The list is fetched from
 * the server at most once every 90 seconds, and every query may start such a refresh. Reads by
 * callers and replacement by the main-thread response both go through the lock.
 */
package com.belmevik.library.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.model.AnswerStat;
import com.belmevik.library.model.Match;
import com.belmevik.library.utils.AndroidUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class AnswerStatService extends Service {
    Context context;
    private final IBinder mBinder = new LocalBinder();
    private Match match;
    List<AnswerStat> answerStatList = new ArrayList<>();
    /**
     * Guards answerStatList; lookups and replacement both hold it.
     */
    final Object lock = new Object();

    public class LocalBinder extends Binder {
        public AnswerStatService getService(){
            return AnswerStatService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    public void startLoading(Match match){
        // This is a reference comparison: a different Match object, even one with the same id,
        // clears the list and resets the timestamp, forcing an immediate fetch.
        if (this.match != match) {
            lastUpdateTime = 0;
            updateAnswerStatsList(new ArrayList<AnswerStat>());
        }
        this.match = match;
        loadAnswerStats();
    }

    long lastUpdateTime = 0;

    private void loadAnswerStats(){
        // A value of 0 means nothing has been loaded. Loaded at t, a call at t+60 s fetches
        // nothing, while one at t+91 s fetches again.
        if(lastUpdateTime == 0 || System.currentTimeMillis() - lastUpdateTime > 1000 * 90){
            if (AndroidUtils.isInternetOn(AnswerStatService.this)) {
                answerStats(Belmevik.getInstance().BASE_URL);
            }else {
                // Shown on every call made offline once the 90-second window has passed.
                Toast.makeText(context,"Please check your internet connection.",Toast.LENGTH_LONG).show();
            }
        }
    }


    public AnswerStat getAnswerStat(long questionId){
        synchronized (lock){
            // With no data, null is returned and a load is requested; the result arrives later, so
            // callers must ask again.
            if(answerStatList.size() == 0){
                 loadAnswerStats();
                 return null;
            }

            for(AnswerStat answerStat : answerStatList){
                // The boxed id is null-checked before unboxing for the comparison with the
                // primitive questionId.
                if(answerStat.getQuestionId() != null && answerStat.getQuestionId() == questionId) {
                    loadAnswerStats();
                    return answerStat;
                }
            }
            loadAnswerStats();
            return null;
        }

    }
    private void updateAnswerStatsList(List<AnswerStat> answerStats){
        synchronized (lock){
            answerStatList.clear();
            answerStatList.addAll(answerStats);
        }
    }

    private void answerStats(String baseUrl) {
        // With no match no request is sent and lastUpdateTime stays unchanged, so the next call
        // tries again.
        if (match != null)
        ApiClient.get(baseUrl).create(ApiClient.ApiInterface.class).getAnswerStats(match.getId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<List<AnswerStat>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Response<List<AnswerStat>> response) {
                        if (response.body() != null) {
                            // The time is recorded only when a body arrives, so error responses
                            // leave the next call free to retry.
                            lastUpdateTime = System.currentTimeMillis();
                           updateAnswerStatsList(response.body());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
