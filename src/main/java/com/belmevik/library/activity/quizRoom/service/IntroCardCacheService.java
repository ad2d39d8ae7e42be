/*
 * Prefetches intro card images into Glide's cache for one quiz intro id, passed in the "bundle"
 * extra, in the app's current language. Cards are handled one at a time: each uncached card is
 * downloaded, marked cached in the database, and then the next uncached card is looked for.
 */
package com.belmevik.library.activity.quizRoom.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.belmevik.library.Belmevik;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.entity.IntroCard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class IntroCardCacheService extends IntentService {
    public static final String ACTION_QUIZ_INTRO_CARD_IMAGE = "action_quiz_intro_card_id";
    public static final String ARG_QUIZ_INTRO_CARD_ID = "arg_quiz_intro_card_id";
    /**
     * Cards are appended on each intent and never removed. While the service instance lives, cards
     * from earlier intents stay in the list, but any already marked cached are skipped.
     */
    List<IntroCard> introCardList = new ArrayList<>();

    public IntroCardCacheService() {
        super("IntroCardCacheService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        Bundle b = intent.getBundleExtra("bundle");
        long longExtra = b.getLong(ARG_QUIZ_INTRO_CARD_ID, 0);
        // An id of 0 means none was supplied, and the run ends.
        if (longExtra == 0) {
            return;
        }

        List<IntroCard> cards = LocalCacheManager.getInstance().getAppDatabase().getIntroCardDao().getIntroCards(longExtra, Belmevik.getInstance().getBelmevikLanguage().codeStr);
        if (cards == null || cards.size() == 0) {
            return;
        }

        introCardList.addAll(cards);

        startCaching();
    }

    /**
     * Loads only the first uncached card. loadImage calls back here on success, so the list is
     * walked one card at a time. For cards A (cached), B and C, it loads B, then C, then finds
     * none and returns.
     */
    void startCaching() {
        for (IntroCard card : introCardList) {

            if (!card.isCached()) {
                loadImage(card);
                break;
            }
        }
    }

    void loadImage(final IntroCard card) {

        // downloadOnly fetches the image into Glide's disk cache and returns the cached File. The
        // blocking get below runs on the service's worker thread.
        FutureTarget<File> future = Glide.with(Belmevik.getInstance().application)
                .load(card.getCardImage())
                .downloadOnly(500, 500);

        try {
            // A failure or a timeout after 10 seconds leaves the card uncached and ends the chain,
            // so later cards wait for another intent.
            future.get(10, TimeUnit.SECONDS);
            card.setCached(true);
            LocalCacheManager.getInstance().getAppDatabase().getIntroCardDao().updateIntroCard(card);
            startCaching();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }
}
