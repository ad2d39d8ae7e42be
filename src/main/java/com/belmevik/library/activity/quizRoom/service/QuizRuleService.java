/*
 * Makes sure the rules for a quiz rule id exist locally in the app's current language, then sends
 * ACTION_QUIZ_RULE_ADDED. If rules are already stored, the broadcast goes out at once. Otherwise
 * the rules are fetched from the API, tagged with their parent id and inserted before
 * broadcasting. Failures are ignored silently and produce no broadcast.
 */
package com.belmevik.library.activity.quizRoom.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.client.MDisposableSingleObserver;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.client.RxApiClient;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.entity.Rule;
import com.belmevik.library.model.QuizRule;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class QuizRuleService extends IntentService {
    public static final String ACTION_QUIZ_RULE_ADDED = "action_quiz_rule_added";
    public static final String ARG_QUIZ_RULE_ID = "arg_quiz_rule_id";

    public QuizRuleService() {
        super("QuizRuleService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        Bundle b = null;
        try {
            // If the intent is null, this call throws. The catch leaves b as null, so the run
            // stops at the check below.
            b = intent.getBundleExtra("bundle");
        } catch (Exception ex) {

        }

        if (b == null) {
            return;
        }

        long longExtra = b.getLong(ARG_QUIZ_RULE_ID, 0);
        // An id of 0 means none was supplied, and the run ends.
        if (longExtra == 0) {
            return;
        }

        // Any rules already stored under the app language count as present and skip the network request.
        List<Rule> rules = LocalCacheManager.getInstance().getAppDatabase().getRulesDao().getRuleList(longExtra, Belmevik.getInstance().getBelmevikLanguage().codeStr);
        if (rules != null && rules.size() != 0) {
            broadcastSuccess();
        } else {
            fetchQuizRuelesFromServer(longExtra);
        }
    }

    private void fetchQuizRuelesFromServer(long quizRuleId) {
        // The request runs on the io scheduler and the map step on the computation scheduler, so
        // the rules are inserted off the main thread. Success is reported on the main thread.
        MDisposableSingleObserver.subscribeAndWait(RxApiClient.getClient(this).create(QuizApiService.class).getQuizRulesById(quizRuleId,Belmevik.getInstance().getBelmevikLanguage().codeStr)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<QuizRule, QuizRule>() {
                    @Override
                    public QuizRule apply(QuizRule quizRule) throws Exception {
                        // Every rule takes the response's id as its parent id. An empty list skips
                        // the loop but is still passed to insertAllRules.
                        if (quizRule != null && quizRule.getRules().size() > 0) {
                            for (Rule rule : quizRule.getRules()) {
                                rule.setRuleParentId(quizRule.getId());
                            }
                        }

                        LocalCacheManager.getInstance().insertAllRules(quizRule.getRules());
                        return quizRule;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()),
                new MDisposableSingleObserver<QuizRule>() {
                    @Override
                    public void success(QuizRule quizRule) {
                        // The broadcast is sent after the map step has inserted the rules, so
                        // receivers can read them from the database.
                        broadcastSuccess();
                    }

                    // Both failure callbacks do nothing, so listeners get no broadcast and no
                    // error.
                    @Override
                    public void failure(String s, int errorCode) {

                    }

                    @Override
                    public void onNetworkFail(String s) {

                    }
                });
    }

    /**
     * The broadcast carries only the action, with no extras.
     */
    public void broadcastSuccess() {
        Intent intent = new Intent();
        intent.setAction(ACTION_QUIZ_RULE_ADDED);
        sendBroadcast(intent);
    }
}
