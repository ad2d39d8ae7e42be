package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.cricketprediction.match.MatchDataController;
import com.belmevik.library.model.AnswerModel;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Constants;
import com.belmevik.library.utils.SharedPrefController;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

/**
 * Fetches the user's answers for a match from the server and saves them locally. A per-match
 * preference flag records each completed sync.
 */
public class SyncAnswerService extends IntentService {

    /**
     * Key prefixes with the match id appended. For example, id 42 gives "match_answer_sync_42".
     */
    public static final String FROM_MATCH_START = "match_answer_sync_";
    public static final String FROM_MATCH_RESULT = "match_answer_result_sync_";

    public static final String ARG_FROM_START = "arg_from_start";

    public SyncAnswerService() {
        super("SyncAnswerService");
    }

    Context context;

    /**
     * Serialises the flag check and service start across callers. The flag itself is written only
     * after a successful response.
     */
    static final Object lock = new Object();
    public static void startService(Context ctx, Match match, boolean fromMatchStart) {
        synchronized (lock){
            // Only calls with fromMatchStart true start the service. Any other call returns
            // without doing anything.
            if(fromMatchStart){

                if (match != null) {
                    // Skips the sync once the start sync for this match has completed.
                    if (SharedPrefController.getSharedPreferencesController(ctx).getBooleanValue(FROM_MATCH_START +match.getId())) {
                        return;
                    }
                } else {
                    if (match != null)
                        if (SharedPrefController.getSharedPreferencesController(ctx).getBooleanValue(FROM_MATCH_RESULT +match.getId())) {
                            return;
                        }

                }

                // A null match also reaches this point. onHandleIntent then returns early without
                // a request.
                Intent intent = new Intent(ctx, SyncAnswerService.class);
                intent.putExtra("match_parce", match);
                intent.putExtra(ARG_FROM_START, fromMatchStart);
                ctx.startService(intent);
            }
        }

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null)
            return;

        boolean fromMatchStart = intent.getBooleanExtra(ARG_FROM_START, false);

        Match match = intent.getParcelableExtra("match_parce");
        if (match == null)
            return;
        String user_id = AndroidUtils.getUserId(this);
        ApiClient.ApiInterface apiService =
                ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        Observable<Response<List<AnswerModel>>> details = apiService.getMyAnswer(match.getId(), user_id);
        details.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<List<AnswerModel>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Response<List<AnswerModel>> response) {
                        try {
                            int code = response.code();
                            // Non-200 responses and errors are dropped, so the flag stays unset
                            // and a later call tries again.
                            if (code == 200) {
                                storeOldAnswers(SyncAnswerService.this, response.body(), match, fromMatchStart);

                            }

                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void storeOldAnswers(Context context, List<AnswerModel> models, Match match, boolean fromMatchStart) {

        // A start sync only records its flag. A result sync first removes the locally saved answer
        // for each question in the first question set, keyed by question id.
        if (fromMatchStart) {
            SharedPrefController.getSharedPreferencesController(context).setBoolean(FROM_MATCH_START + match.getId(), true);
        } else {

            SharedPreferences preferences = context.getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
            QuestionSet questionSet = match.getQuestionSets().get(0);

            SharedPreferences.Editor editor = preferences.edit();
            for (Question que : questionSet.getQuestions()) {

                editor.remove(que.getId() + "");
                editor.commit();
            }

            SharedPrefController.getSharedPreferencesController(context).setBoolean(FROM_MATCH_RESULT + match.getId(), true);
        }

        // Server answers are saved in both cases, after the flag is written.
        MatchDataController.saveAllAnswers(models, context);

    }
}
