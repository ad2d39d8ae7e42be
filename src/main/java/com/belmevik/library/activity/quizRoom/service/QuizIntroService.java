/*
 * Makes sure the intro cards for a quiz intro id exist locally in the app's current language, then
 * announces it with a broadcast. Stored cards lead to an immediate broadcast. Otherwise the cards
 * are fetched from the API, tagged with their parent id, inserted, and their images are queued for
 * caching before the broadcast. A failed request is only logged and sends no broadcast.
 */
package com.belmevik.library.activity.quizRoom.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.quizRoom.model.QuizIntroCard;
import com.belmevik.library.client.MDisposableSingleObserver;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.client.RxApiClient;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.entity.IntroCard;
import com.belmevik.library.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class QuizIntroService extends IntentService {
    public static final String ACTION_QUIZ_INTRO_CARD_ID = "action_quiz_intro_card_id";
    public static final String ARG_QUIZ_INTRO_CARD_ID = "arg_quiz_intro_card_id";

    public QuizIntroService() {
        super("QuizIntroService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // If the intent is null, getBundleExtra throws. The catch leaves b as null, and the run
        // ends at the check below.
        Bundle b = null;
        try {
            b = intent.getBundleExtra("bundle");
        } catch (Exception ex) {

        }

        if (b == null) {
            return;
        }

        long longExtra = b.getLong(ARG_QUIZ_INTRO_CARD_ID, 0);
        // An id of 0 means none was supplied, so neither a lookup nor a request is made.
        if (longExtra == 0) {
            return;
        }

        // Any cards already stored under the app language count as present and skip the network request.
        List<IntroCard> cards = LocalCacheManager.getInstance().getAppDatabase().getIntroCardDao().getIntroCards(longExtra, Belmevik.getInstance().getBelmevikLanguage().codeStr);
        if (cards != null && cards.size() != 0) {
            broadcastSuccess();
        } else {
            fetchQuizIntroardFromServer(longExtra);
        }
    }

    private void fetchQuizIntroardFromServer(Long id) {
        // The request runs on the io scheduler and the map step on the computation scheduler, so
        // the database insert stays off the main thread. The result is delivered on the main
        // thread.
        MDisposableSingleObserver.subscribeAndWait(RxApiClient.getClient(this).create(QuizApiService.class).getQuizIntroById(id,Belmevik.getInstance().getBelmevikLanguage().codeStr)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<QuizIntroCard, QuizIntroCard>() {
                    @Override
                    public QuizIntroCard apply(QuizIntroCard quizIntroCard) throws Exception {
                        // Each card takes the response's intro id as its parent id before being
                        // stored. An empty card list is skipped here but still passed to
                        // insertAllIntroCards.
                        if (quizIntroCard != null && quizIntroCard.getIntroCards().size() > 0) {
                            for (IntroCard rule : quizIntroCard.getIntroCards()) {
                                rule.setParentId(quizIntroCard.getId());
                            }
                        }
                        LocalCacheManager.getInstance().insertAllIntroCards(quizIntroCard.getIntroCards());
                        return quizIntroCard;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()),
                new MDisposableSingleObserver<QuizIntroCard>() {
                    @Override
                    public void success(QuizIntroCard quizIntroCard) {
                        // Image caching is started with the id returned by the server before the
                        // broadcast is sent.
                        startCaching(quizIntroCard.getId());
                        broadcastSuccess();
                    }

                    @Override
                    public void failure(String s, int errorCode) {
                        // Server and network failures are only logged, so listeners waiting for
                        // the broadcast get nothing.
                        Logger.d("Intro_card",""+ s);
                    }

                    @Override
                    public void onNetworkFail(String s) {
                        Logger.d("Intro_card",""+s);
                    }
                });
    }

    /**
     * Passes the id in the "bundle" extra under the key that IntroCardCacheService reads.
     */
    public void startCaching(long quizId) {
        Intent intent = new Intent(Belmevik.getInstance().application, IntroCardCacheService.class);
        Bundle args = new Bundle();
        args.putLong(IntroCardCacheService.ARG_QUIZ_INTRO_CARD_ID, quizId);
        intent.putExtra("bundle", args);
        startService(intent);
    }

    /**
     * The broadcast carries only the action, with no extras, so receivers must read the cards from
     * the database.
     */
    public void broadcastSuccess() {
        Intent intent = new Intent();
        intent.setAction(ACTION_QUIZ_INTRO_CARD_ID);
        sendBroadcast(intent);
    }
}
