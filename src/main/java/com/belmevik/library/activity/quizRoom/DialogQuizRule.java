/*
 * Shows a full-screen dialog listing the quiz rules for one rule parent id in the current app
 * language, numbered in list order. Each time the dialog starts, it first reads the rules from the
 * local rules DAO. Only when that gives null or an empty list does it request them from the quiz
 * API, tag each rule with the response's id as its parent id, cache them and then show them. Every
 * subscription goes into one CompositeDisposable that is cleared on stop, and tapping the back
 * view dismisses the dialog.
 */
package com.belmevik.library.activity.quizRoom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.client.MDisposableSingleObserver;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.client.RxApiClient;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.dao.RulesDao;
import com.belmevik.library.database.entity.Rule;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.QuizRule;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DialogQuizRule extends Dialog implements View.OnClickListener {
    /**
     * Holds both the local and the server subscription; clearing it in onStop disposes them, so a
     * late result cannot write into the text view of a stopped dialog.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    Context context;
    TextView textView;
    private final long ruleParentId;

    public DialogQuizRule(@NonNull Context context, long ruleParentId) {
        super(context);
        this.context = context;
        this.ruleParentId = ruleParentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // getWindow() can return null, so the background is only made transparent when a window
        // exists; onStart calls getWindow() without this check.
        if (this.getWindow() != null)
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_sdk_quiz_rule);
        textView = (TextView) findViewById(R.id.tv_quizRule);
        findViewById(R.id.rl_rule_back).setOnClickListener(this);
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_quiz_rules, (ImageView) findViewById(R.id.iv_quizRules));


    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Loading from onStart means every restart reloads the rules, which is needed because
        // onStop clears the earlier subscriptions.
        loadLocallyQuizRule();
    }

    private void loadLocallyQuizRule() {
        RulesDao rulesDao = LocalCacheManager.getInstance().getAppDatabase().getRulesDao();
        compositeDisposable.add(rulesDao.getRules(ruleParentId, Belmevik.getInstance().getBelmevikLanguage().codeStr)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Rule>>() {
                    @Override
                    public void accept(List<Rule> rules) throws Exception {
                        // An empty local cache falls back to the server; a non-empty one is shown
                        // directly with no network call.
                        if (rules == null || rules.size() == 0) {
                            loadRulesFromServer();
                            return;
                        }
                        showQuizRule(rules);
                    }
                }));
    }

    private void loadRulesFromServer() {
        compositeDisposable.add(RxApiClient.getClient(context)
                .create(QuizApiService.class).
                getQuizRulesById(ruleParentId, Belmevik.getInstance().getBelmevikLanguage().codeStr)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<QuizRule, QuizRule>() {
                    @Override
                    public QuizRule apply(QuizRule quizRule) throws Exception {
                        // This map runs on the computation scheduler, so the parent-id stamping
                        // and the cache insert happen off the main thread; each rule gets the
                        // response's id rather than ruleParentId.
                        if (quizRule != null && quizRule.getRules().size() > 0) {
                            for (Rule rule : quizRule.getRules()) {
                                rule.setRuleParentId(quizRule.getId());
                            }
                        }
                        LocalCacheManager.getInstance().insertAllRules(quizRule.getRules());
                        return quizRule;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new MDisposableSingleObserver<QuizRule>() {

                    @Override
                    public void success(QuizRule result) {
                        showQuizRule(result.getRules());
                    }

                    @Override
                    public void failure(String errorMessage, int errorCode) {
                        // Both failure paths show the same short toast and leave the rule text
                        // empty.
                        Toast.makeText(context, "Unable to load rule", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetworkFail(String message) {
                        Toast.makeText(context, "Unable to load rule", Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // clear() disposes the current subscriptions but keeps the composite usable, so the next
        // onStart can add new ones; dispose() would make later additions get disposed at once.
        compositeDisposable.clear();
    }

    private void showQuizRule(List<Rule> rules) {
        // Example: rules "Be on time" and "No hints" give "1.Be on time\n\n2.No hints\n\n"; an
        // empty list sets empty text.
        StringBuilder textToDisplay = new StringBuilder();
        int i = 1;
        for (Rule rule : rules) {
            textToDisplay.append(i).append(".").append(rule.getRule()).append("\n\n");
            ++i;
        }
        this.textView.setText(textToDisplay);
    }

    @Override
    public void onClick(View v) {
        // The back view is the only view given this listener, so any click reaches dismiss().
        dismiss();
    }
}
