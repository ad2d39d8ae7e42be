/*
 * Decides on each start whether to refresh the quiz list from the server or read it from the local
 * database, and reports the results to a Listener. onStart runs checkForLastUpdate, which reads
 * the last-refresh timestamp off the main thread and picks a path. The server path deletes quizzes
 * marked as removed, along with their video files and rows. It upserts the rest with an end time
 * taken from the calling sequence, inserts their video rows and stores a new timestamp. Whatever
 * the server outcome, it then falls back to loadQuizFromDb, which reports the live quiz and chains
 * the prize-total query. The time check, the server fetch and the quiz-list query are held in one
 * CompositeDisposable, which onStop clears.
 */
package com.belmevik.library.activity.dashboard;

import android.app.Activity;

import com.belmevik.library.activity.quizRoom.quizHelper.CallingSequence;
import com.belmevik.library.activity.quizRoom.quizHelper.QuizCallingCreator;
import com.belmevik.library.client.MDisposableSingleObserver;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.client.RxApiClient;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.dao.QuizDao;
import com.belmevik.library.database.dao.VideoDao;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.Video;
import com.belmevik.library.quizService.QuizDataDownloadService;
import com.belmevik.library.quizService.VideoCleanerService;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class QuizDashboardHelper {

    private String TAG = QuizDashboardHelper.class.getSimpleName();
    /**
     * Must be non-null: apart from the noQuiz callback in loadQuizFromDb, every callback calls it
     * without a check.
     */
    private final Listener listener;
    private Activity activity;
    /**
     * clear() in onStop cancels the held subscriptions but leaves the composite usable, so a later
     * onStart can add new ones.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    public QuizDashboardHelper(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Stops an in-flight timestamp check, server fetch or quiz-list query from reaching the
     * listener after the screen stops.
     */
    public void onStop() {
        disposable.clear();
    }

    /**
     * The refresh decision is made again on every start, so returning within a minute reads only
     * the database.
     */
    public void onStart() {
        checkForLastUpdate();
    }


    public interface Listener {
        void onLiveQuizAdded(Quiz quiz);

        void totalPrizeMoney(String money);

        void onQuizListLoaded(List<Quiz> quizList);

        void noInternet();

        void onLoadingStarted();

        void stillLoading();

        void onNoQuizFound();
    }


    // the quiz list is refreshed from the server at most once a minute
    private boolean shouldLoadQuizFromServer() {
        AppPreferenceManager preferenceManager = AppPreferenceManager.getManager();
        // A default of 0 makes the elapsed time equal to the current epoch millis, so a device
        // that has never refreshed always goes to the server.
        long quiz_list_last_refreshed_key = preferenceManager.getLong("quiz_list_last_refreshed_key", 0L);
        long lastRefreshElapsed = System.currentTimeMillis() - quiz_list_last_refreshed_key;
        // Strictly greater, so exactly 60000 ms still uses the cache. Example: a refresh 45000 ms
        // ago gives false (database), one 61000 ms ago gives true. If the clock moves backwards
        // the elapsed value is negative, and the cache is used until it passes a minute.
        return lastRefreshElapsed > 60000L;
    }


    /**
     * Builds one Video row per non-null URL across the four slots, in slot order, so the list
     * holds 0 to 4 entries. Each row starts with download status 0 in the same hidden folder name
     * and carries the quiz id and start time. The quiz's start time must therefore be non-null
     * whenever any URL is set.
     */
    public static List<Video> getVideoList(Quiz quiz) {
        List<Video> videoList = new ArrayList<>();
        if (quiz.getVideoUrlOne() != null) {
            Video video = new Video();
            video.setFileName(getFileName(quiz.getVideoUrlOne()));
            video.setDownloadManagerStatus(0);
            video.setQuizId(quiz.getId());
            video.setQuizStartTimeMillis(quiz.getStartTime().getTime());
            video.setFolderName(".belmevik_vv");
            video.setVideoUrl(quiz.getVideoUrlOne());
            videoList.add(video);
        }
        if (quiz.getVideoUrlTwo() != null) {
            Video video = new Video();
            video.setFileName(getFileName(quiz.getVideoUrlTwo()));
            video.setDownloadManagerStatus(0);
            video.setQuizId(quiz.getId());
            video.setQuizStartTimeMillis(quiz.getStartTime().getTime());
            video.setFolderName(".belmevik_vv");
            video.setVideoUrl(quiz.getVideoUrlTwo());
            videoList.add(video);
        }
        if (quiz.getVideoUrlThree() != null) {
            Video video = new Video();
            video.setFileName(getFileName(quiz.getVideoUrlThree()));
            video.setDownloadManagerStatus(0);
            video.setQuizId(quiz.getId());

            video.setQuizStartTimeMillis(quiz.getStartTime().getTime());
            video.setFolderName(".belmevik_vv");
            video.setVideoUrl(quiz.getVideoUrlThree());
            videoList.add(video);
        }
        if (quiz.getVideoUrlFour() != null) {
            Video video = new Video();
            video.setFileName(getFileName(quiz.getVideoUrlFour()));
            video.setDownloadManagerStatus(0);
            video.setQuizId(quiz.getId());
            video.setQuizStartTimeMillis(quiz.getStartTime().getTime());
            video.setFolderName(".belmevik_vv");
            video.setVideoUrl(quiz.getVideoUrlFour());
            videoList.add(video);
        }


        return videoList;
    }

    /**
     * Returns the text after the last '/': "videos/intro.mp4" gives "intro.mp4". With no slash,
     * lastIndexOf gives -1 and +1 makes it 0, so the whole string is returned. A trailing slash
     * gives an empty name, and any query string is kept.
     */
    public static String getFileName(String videoUrl) {

        return videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length());
    }

    private void loadQuizFromDb() {

        // Only onQuiz and noQuiz act; the list, insert and prize callbacks of the shared
        // QuizCallback interface are left empty here.
        LocalCacheManager.getInstance().getLiveQuiz(new QuizCallback() {
            @Override
            public void onQuizList(List<Quiz> quizList) {

            }

            @Override
            public void onQuiz(Quiz quiz) {
                // An inactive quiz is still passed to the listener but never starts a download.
                if (quiz.isActive())
                    QuizDataDownloadService.startDownload(quiz);
                listener.onLiveQuizAdded(quiz);
                // The prize total is requested only after a live quiz is found, so the
                // onNoQuizFound path never reports a prize.
                loadTodayPrizeMoney();
            }

            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void noQuiz() {
                if (listener != null) {
                    listener.onNoQuizFound();
                }
            }

            @Override
            public void onTotalPrizeMoney(Long prize) {

            }
        });

    }

    private void loadTodayPrizeMoney() {

        LocalCacheManager.getInstance().getTotalPrizeToday(new QuizCallback() {
            @Override
            public void onQuizList(List<Quiz> quizList) {

            }

            @Override
            public void onQuiz(Quiz quiz) {

            }

            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void onTotalPrizeMoney(Long prize) {
                // String concatenation turns the boxed total into text, so a null total arrives as
                // "null".
                listener.totalPrizeMoney("" + prize);
            }

            @Override
            public void noQuiz() {

            }
        });
    }

    /**
     * Public and not called from onStart; its disposable is added to the composite, so onStop
     * cancels a pending list query.
     */
    public void loadQuizListFromDb() {

        disposable.add(LocalCacheManager.getInstance().getQuizList(new QuizCallback() {
            @Override
            public void onQuizList(List<Quiz> quizList) {
                listener.onQuizListLoaded(quizList);
            }

            @Override
            public void onQuiz(Quiz quiz) {

            }

            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void noQuiz() {
                listener.onNoQuizFound();

            }

            @Override
            public void onTotalPrizeMoney(Long prize) {


            }
        }));
    }

    /**
     * The preference read runs on the io scheduler and the decision is delivered on the main
     * thread, where both loaders start their own work.
     */
    private void checkForLastUpdate() {

        disposable.add(
                Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return shouldLoadQuizFromServer();
                    }
                }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean shouldLoad) throws Exception {
                        // Unboxes the Boolean produced by shouldLoadQuizFromServer, which is never
                        // null.
                        if (shouldLoad) {
                            loadQuizFromServer();
                        } else {
                            loadQuizFromDb();
                        }
                    }
                }));
    }


    /**
     * The fetch runs on io and the database writes inside map run on the computation scheduler, so
     * none of them block the main thread; the result is delivered on the main thread. All three
     * outcomes end in loadQuizFromDb, so the listener is always fed from the local store; a
     * network failure first calls noInternet.
     */
    private void loadQuizFromServer() {
        Logger.e(TAG, "load Quiz From Server");
        QuizApiService apiService = RxApiClient.getClient(activity.getApplicationContext()).create(QuizApiService.class);
        disposable.add(apiService.getQuizList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<List<Quiz>, List<Quiz>>() {
                    @Override
                    public List<Quiz> apply(List<Quiz> quizList) throws Exception {
                        // A null or empty response skips all writes, but the timestamp below is
                        // still stored, so it counts as a refresh for the next minute.
                        if (quizList != null && quizList.size() > 0) {
                            QuizDao quizDao = LocalCacheManager.getInstance().getAppDatabase().getQuizDao();
                            VideoDao videoDao = LocalCacheManager.getInstance().getAppDatabase().getVideoDao();

                            for (Quiz quiz : quizList) {
                                // For a quiz marked deleted, its video files and rows are removed
                                // first, then the quiz row and its quiz-data rows. The two try
                                // blocks mean a failure removing files does not stop the row
                                // deletion. The continue skips the upsert and video insertion for
                                // it.
                                if (quiz.isDeleted()) {
                                    try {
                                        List<Video> videoList = LocalCacheManager.getInstance().getAppDatabase().getVideoDao().getVideoListByQuizId(quiz.getId());
                                        if (videoList != null && videoList.size() > 0) {
                                            for (Video video : videoList) {
                                                VideoCleanerService.deleteVideoFile(video);
                                            }
                                            LocalCacheManager.getInstance().getAppDatabase().getVideoDao().deleteAllVideo(videoList);
                                        }

                                    } catch (Exception e) {
                                        Logger.e(TAG, "exception in video deletion" + e.getLocalizedMessage());
                                        e.printStackTrace();
                                    }

                                    try {
                                        LocalCacheManager.getInstance().getAppDatabase().getQuizDao().onDeleteQuizById(quiz.getId());
                                        LocalCacheManager.getInstance().getAppDatabase().getQuizDataDao().onDeleteByQuizId(quiz.getId());
                                    } catch (Exception e) {
                                        Logger.e(TAG, "exception in video deletion" + e.getLocalizedMessage());
                                        e.printStackTrace();
                                    }
                                    continue;
                                }
                                // The quizOutroEnd of this sequence, built from the server copy,
                                // becomes the stored end time in both branches.
                                CallingSequence callingSequence = QuizCallingCreator.getCallingSequence(quiz);

                                // An existing row is updated field by field, so only start time,
                                // prize, entry amount, the four video lengths and URLs, the active
                                // flag and end time change; other stored columns are kept.
                                Quiz quizById = quizDao.getQuizById(quiz.getId());
                                if (quizById != null) {
                                    quizById.setStartTime(quiz.getStartTime());
                                    quizById.setPrizeMoney(quiz.getPrizeMoney());
                                    quizById.setEntryAmount(quiz.getEntryAmount());
                                    quizById.setVideoLengthOne(quiz.getVideoLengthOne());
                                    quizById.setVideoUrlOne(quiz.getVideoUrlOne());
                                    quizById.setVideoLengthTwo(quiz.getVideoLengthTwo());
                                    quizById.setVideoUrlTwo(quiz.getVideoUrlTwo());
                                    quizById.setVideoLengthThree(quiz.getVideoLengthThree());
                                    quizById.setVideoUrlThree(quiz.getVideoUrlThree());
                                    quizById.setVideoLengthFour(quiz.getVideoLengthFour());
                                    quizById.setVideoUrlFour(quiz.getVideoUrlFour());
                                    quizById.setActive(quiz.isActive());
                                    Date endTimeMillis = new Date(callingSequence.quizOutroEnd);
                                    quizById.setEndTime(endTimeMillis);
                                    quizDao.updateQuiz(quizById);
                                } else {
                                    Date endTimeMillis = new Date(callingSequence.quizOutroEnd);
                                    quiz.setEndTime(endTimeMillis);
                                    quizDao.insertQuiz(quiz);
                                }
                                // Video rows are inserted for new and updated quizzes alike; a
                                // repeat for an already-known URL depends on the DAO's conflict
                                // handling.
                                videoDao.insertAll(getVideoList(quiz));
                            }
                        }
                        // Reached only when the fetch and the map both complete, so a failed
                        // request leaves the old timestamp and the next onStart tries the server
                        // again.
                        AppPreferenceManager.getManager().putLong("quiz_list_last_refreshed_key", System.currentTimeMillis());
                        return quizList;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new MDisposableSingleObserver<List<Quiz>>() {
            @Override
            public void success(List<Quiz> quizList) {
                // Reloads from the database rather than using quizList, so the listener sees the
                // merged local state after deletions and upserts.
                loadQuizFromDb();

            }

            @Override
            public void failure(String message, int statusCode) {
                Logger.d("Loading", message);
                loadQuizFromDb();

            }

            @Override
            public void onNetworkFail(String message) {
                Logger.d("Loading", message);
                listener.noInternet();
                // noInternet fires before the database reload, so cached quizzes are still shown
                // offline.
                loadQuizFromDb();
            }
        }));

    }


}
