/*
 * Downloads a quiz's data payload and caches it locally with a serialized calling sequence,
 * skipping quizzes whose data is already stored. startDownload puts the quiz id in a bundle and
 * starts the service. onHandleIntent runs on the IntentService worker thread: it returns early for
 * id 0 or when a QuizData row for the id exists, and otherwise requests the data for the current
 * language code and id. On a non-null response, onDataLoaded builds the calling sequence from the
 * quiz and writes one QuizData row.
 */
package com.belmevik.library.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.quizRoom.quizHelper.CallingSequence;
import com.belmevik.library.activity.quizRoom.quizHelper.QuizCallingCreator;
import com.belmevik.library.client.MDisposableSingleObserver;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.client.RxApiClient;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.QuizData;
import com.belmevik.library.utils.Logger;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class QuizDataDownloadService extends IntentService {

    /**
     * Keys for the inner bundle and the quiz id within it; they are private, so callers go through
     * startDownload.
     */
    private static final String ARG_QUIZ_ID = "quiz_id";
    private static final String BUNDLE = "BUNDLE";

    public QuizDataDownloadService() {
        super("QuizDataDownloadService");
    }

    public static void startDownload(Quiz quiz) {
        Intent downloadIntent = new Intent(Belmevik.getInstance().application, QuizDataDownloadService.class);
        Bundle bundle = new Bundle();
        // Only the id travels in the intent, and the handler reloads the quiz from the database.
        bundle.putLong(ARG_QUIZ_ID, quiz.getId());
        downloadIntent.putExtra(BUNDLE, bundle);
        Belmevik.getInstance().application.startService(downloadIntent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Bundle bundle = intent.getBundleExtra(BUNDLE);
        long id = bundle.getLong(ARG_QUIZ_ID);
        // Bundle.getLong returns 0 for a missing key, so a zero id is treated as no quiz and
        // nothing is fetched.
        if (id == 0) {
            return;
        }
        // Read before the request and held final so the callback can pass it to onDataLoaded.
        final Quiz quiz = LocalCacheManager.getInstance().getAppDatabase().getQuizDao().getQuizById(id);
        //quiz data is downloaded then ignore
        QuizData data = LocalCacheManager.getInstance().getAppDatabase().getQuizDataDao().getQuizData(id);
        if (data != null) {
            return;
        }
        QuizApiService api = RxApiClient.getClient(this).create(QuizApiService.class);
        // The argument is the language code and id joined by a comma, so code "xx" with id 42
        // gives "xx,42".
        Single<String> call = api.getQuizData("" + Belmevik.getInstance().getBelmevikLanguage().codeStr + "," + id);

        // Both subscribeOn and observeOn use the io scheduler, so the callback and its database
        // write in onDataLoaded run off the main thread.
        call.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new MDisposableSingleObserver<String>() {

                    @Override
                    public void success(String str) {
                        // A null body writes nothing, so the check above lets a later start
                        // request fetch again.
                        if (str != null) {
                            onDataLoaded(quiz, str);
                        }
                    }

                    @Override
                    public void failure(String error, int status) {
                        // Errors are only logged; no row is written, so a later request for this
                        // quiz retries the download.
                        Logger.d("Data_str", error);
                    }

                    @Override
                    public void onNetworkFail(String failureCause) {
                        Logger.d("Data_str", failureCause);
                    }
                });
    }

    private void onDataLoaded(Quiz quiz, String str) {
        //Store Data in DB
        Logger.d("DATA_LOADING", "CREATING_ DATA ENTRY");
        CallingSequence callingSequence = QuizCallingCreator.getCallingSequence(quiz);
        // The row stores the quiz id, the sequence as JSON, the start time in milliseconds, the
        // outro end, the language code and the raw response.
        final QuizData data = new QuizData(quiz.getId(), new Gson().toJson(callingSequence)
                , quiz.getStartTime().getTime(), callingSequence.getQuizOutroEnd(), Belmevik.getInstance().getBelmevikLanguage().codeStr, str);
        LocalCacheManager.getInstance().getAppDatabase().getQuizDataDao().insertOrUpdateQuizData(data);
        Logger.d("DATA_LOADING", "DATA ENTRY COMPLETED");
    }
}
