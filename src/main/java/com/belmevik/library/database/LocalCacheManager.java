/*
 * Wraps the Room database in a lazily built singleton and runs most reads and writes through
 * RxJava. Most methods move the DAO call onto the io scheduler and deliver results on the Android
 * main thread to the callback given by the caller. Several of them also hand their Disposable to
 * that callback so the caller can cancel the work. A few writes are fire-and-forget on io, and
 * insertAllRules and insertAllIntroCards call the DAO directly on the caller's thread. Every
 * method shares the one db field built in the constructor.
 */
package com.belmevik.library.database;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.belmevik.library.Belmevik;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.callback.UserProgressCallback;
import com.belmevik.library.database.callback.VideoDatabaseCallback;
import com.belmevik.library.database.entity.IntroCard;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.QuizAnswerStat;
import com.belmevik.library.database.entity.Rule;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.database.entity.Video;
import com.belmevik.library.utils.Logger;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class LocalCacheManager {
	/**
	 * Written only inside the lock in getInstance. Volatile makes the finished instance visible to
	 * other threads.
	 */
	private static volatile LocalCacheManager _instance;
	static final Object lock = new Object();
	private static final String DB_NAME = "database_belmevik";
	private AppDatabase db;

	private LocalCacheManager(Context context) {
		// The builder does not call allowMainThreadQueries, so Room throws if a query runs on the
		// main thread. Because of this, every DAO call here runs on an io thread, or in the two
		// direct methods must be made from one.
		db = Room.databaseBuilder(context, AppDatabase.class, DB_NAME).build();
	}

	/**
	 * Belmevik must already hold its application before the first call, because the database is
	 * built from that context. Every call takes the lock, so at most one database is ever built.
	 */
	public static LocalCacheManager getInstance() {
		synchronized (lock) {
			if (_instance == null) {
				_instance = new LocalCacheManager(Belmevik.getInstance().application);
			}
			return _instance;
		}

	}

	public AppDatabase getAppDatabase() {
		return this.db;
	}

	/**
	 * The callback gets the Disposable on subscribe, then onVideoInsertOrUpdate on the main thread
	 * after the whole list is written, or onError if the insert throws.
	 */
	public void insertAllVideo(final List<Video> videoList, final VideoDatabaseCallback callback) {
		Completable.fromAction(new Action() {
			@Override
			public void run() throws Exception {
				db.getVideoDao().insertAll(videoList);

			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
			@Override
			public void onSubscribe(Disposable d) {
				callback.onDisposable(d);
			}

			@Override
			public void onComplete() {
				callback.onVideoInsertOrUpdate();
			}

			@Override
			public void onError(Throwable e) {
				callback.onError();
			}
		});
	}

	public void getVideoByQuizId(final long quizId, final VideoDatabaseCallback callback) {
		// The query is a Maybe. A non-empty emission goes to onVideoListFetched. An error and an
		// empty completion both reach callback.onError, so callers cannot tell "no rows" apart
		// from a failure.
		db.getVideoDao().getVideoByQuizId(quizId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableMaybeObserver<List<Video>>() {
			@Override
			public void onSuccess(List<Video> video) {
				callback.onVideoListFetched(video);
			}

			@Override
			public void onError(Throwable e) {
				callback.onError();
			}

			@Override
			public void onComplete() {
				callback.onError();
			}
		});
	}

	/**
	 * Sets the download status of the video matching the download reference id. The Disposable is
	 * not passed on, so this write cannot be cancelled through the callback.
	 */
	public void updateVideoByDownloadReference(final long refId, final int status, final VideoDatabaseCallback callback) {
		Completable.fromAction(new Action() {
			@Override
			public void run() throws Exception {
				db.getVideoDao().setVideoDownloadStatus(refId, status);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onComplete() {
				callback.onVideoInsertOrUpdate();
			}

			@Override
			public void onError(Throwable e) {
				callback.onError();
			}
		});
	}

	public void getUserProgressByQuestionId(final long questionId, final UserProgressCallback callback) {
		// The DisposableSingleObserver returned by subscribeWith is handed to the callback as its
		// Disposable. With a Single result, a question that has no stored row arrives as onError
		// rather than onSuccess.
		callback.onDisposable(db.getUserProgressDao().getUserProgressByQuestionId(questionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<UserProgress>() {

			@Override
			public void onSuccess(UserProgress userProgress) {
				callback.onUserProgress(userProgress);
			}

			@Override
			public void onError(Throwable e) {
				callback.onError();
			}
		}));
	}

	public void getUserProgressListByQuizId(final long quizId, final UserProgressCallback callback) {
		// Only a fetched list reaches onUserProgressList. An empty Maybe completes without any
		// callback, so the caller must not wait for a result in that case.
		callback.onDisposable(db.getUserProgressDao().getUserProgressListByQuizId(quizId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new DisposableMaybeObserver<List<UserProgress>>() {
			@Override
			public void onSuccess(List<UserProgress> userProgressList) {
				callback.onUserProgressList(userProgressList);
			}

			@Override
			public void onError(Throwable e) {
				callback.onError();
			}

			@Override
			public void onComplete() {
			}
		}));
	}

	/**
	 * The callback may be null, in which case only the write happens. Success and failure are
	 * never reported, only the Disposable.
	 */
	public void updateUserProgress(final UserProgress userProgress, final UserProgressCallback userProgressCallback) {
		Completable.fromAction(new Action() {
			@Override
			public void run() throws Exception {

				db.getUserProgressDao().updateUserProgress(userProgress);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
			@Override
			public void onSubscribe(Disposable d) {
				if (userProgressCallback != null) {
					userProgressCallback.onDisposable(d);
				}
			}

			@Override
			public void onComplete() {
			}

			@Override
			public void onError(Throwable e) {
			}
		});

	}

	public void insertUserProgress(final UserProgress userProgress, final UserProgressCallback callback) {
		Completable.fromAction(new Action() {
			@Override
			public void run() throws Exception {
				db.getUserProgressDao().insertUserProgress(userProgress);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
			@Override
			public void onSubscribe(Disposable d) {
				callback.onDisposable(d);
			}

			@Override
			public void onComplete() {
				callback.onUserProgressInserted();
			}

			@Override
			public void onError(Throwable e) {
				// The failure is logged, and the Throwable is not passed to the callback.
				Logger.d("Insert", "failed");
				callback.onError();
			}
		});
	}

	public void getLiveQuiz(final QuizCallback callback) {
		// The DAO compares quizzes against the current time. An empty result and a query error
		// both end in noQuiz.
		Date date = new Date(System.currentTimeMillis());
		db.getQuizDao().getLiveQuiz(date).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableMaybeObserver<Quiz>() {
			@Override
			public void onSuccess(Quiz quiz) {
				callback.onQuiz(quiz);
			}

			@Override
			public void onError(Throwable e) {
				callback.noQuiz();
			}

			@Override
			public void onComplete() {
				callback.noQuiz();
			}
		});
	}

	public Disposable getQuizList(final QuizCallback callback) {
		Date date = new Date(System.currentTimeMillis());
		// Returns the subscription so the caller can dispose it. A null or empty list is turned
		// into noQuiz here, and any other list goes to onQuizList.
		return db.getQuizDao().getMostRecentQuizList(date).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Quiz>>() {
			@Override
			public void accept(List<Quiz> quizList) throws Exception {
				if ((quizList != null) && (quizList.size() > 0)) {
					callback.onQuizList(quizList);
				} else {
					callback.noQuiz();
				}
			}
		});
	}

	public void getTotalPrizeToday(final QuizCallback callback) {
		// Builds the local-day window [midnight today, midnight tomorrow). For example, at 15:30
		// the start becomes 00:00:00.000 today. Setting HOUR_OF_DAY to 24 on the lenient default
		// Calendar rolls over to 00:00:00.000 of the next day, which becomes the end.
		Calendar calendarStart = Calendar.getInstance();
		calendarStart.set(Calendar.HOUR_OF_DAY, 0);
		calendarStart.set(Calendar.MINUTE, 0);
		calendarStart.set(Calendar.SECOND, 0);
		calendarStart.set(Calendar.MILLISECOND, 0);
		Date dateStart = new Date(calendarStart.getTimeInMillis());
		Calendar calendarEnd = Calendar.getInstance();
		calendarEnd.set(Calendar.HOUR_OF_DAY, 24);
		calendarEnd.set(Calendar.MINUTE, 0);
		calendarEnd.set(Calendar.SECOND, 0);
		calendarEnd.set(Calendar.MILLISECOND, 0);
		Date dateEnd = new Date(calendarEnd.getTimeInMillis());
		// Both no result and an error are reported as a total of 0, so the callback always
		// receives exactly one value.
		db.getQuizDao().getTotalPrizeForToday(dateStart, dateEnd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableMaybeObserver<Long>() {
			@Override
			public void onSuccess(Long totalPrize) {
				callback.onTotalPrizeMoney(totalPrize);
			}

			@Override
			public void onError(Throwable e) {
				callback.onTotalPrizeMoney(0L);
			}

			@Override
			public void onComplete() {
				callback.onTotalPrizeMoney(0L);
			}
		});
	}

	public void setJoinedOn(final Quiz quiz, final int sequence, final QuizCallback callback) {
		Observable.fromCallable(new Callable<Quiz>() {
			@Override
			public Quiz call() throws Exception {
				// Reads the stored row so that only the first join is recorded. If joinedOn is
				// still 0, the given sequence is saved. Otherwise the stored value is kept, and
				// the passed-in quiz is returned unchanged. For example, a stored joinedOn of 3
				// makes a later call with sequence 5 leave the row at 3. Any exception during the
				// read or the update reaches onError and is reported as noQuiz.
				Quiz storedQuiz = db.getQuizDao().getQuizById(quiz.getId());
				Logger.d("JOINED_SEQUENCE", "---" + storedQuiz.getJoinedOn());
				if (storedQuiz.getJoinedOn() == 0) {
					quiz.setJoinedOn(sequence);
					db.getQuizDao().updateJoinQuiz(quiz);
					Logger.d("JOINED_SEQUENCE", "AFTER---" + quiz.getJoinedOn());
				}
				return quiz;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Quiz>() {
			@Override
			public void onNext(Quiz quiz) {
				callback.onQuiz(quiz);
			}

			@Override
			public void onError(Throwable e) {
				callback.noQuiz();
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * Runs synchronously on the calling thread, so it must be called off the main thread, because
	 * Room rejects main-thread queries for this database.
	 */
	public void insertAllRules(List<Rule> rules) {
		db.getRulesDao().insertAll(rules);
	}

	public void insertAllIntroCards(final List<IntroCard> introCards) {
		db.getIntroCardDao().insertAll(introCards);
	}

	/**
	 * Fire-and-forget insert on an io thread. No completion or failure is reported to anyone.
	 */
	public void insertAllUserProgress(final List<UserProgress> blankUserProgressList) {
		Completable.fromAction(new Action() {
			@Override
			public void run() throws Exception {
				db.getUserProgressDao().insertAll(blankUserProgressList);
			}
		}).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
	}

	public void insertQuizAnswerStat(final QuizAnswerStat quizAnswerStat) {
		Completable.fromAction(new Action() {
			@Override
			public void run() throws Exception {
				// Any exception from the insert is swallowed inside the action, so the Completable
				// always completes.
				try {
					db.getQuizAnswerStatDao().insert(quizAnswerStat);
				} catch (Exception e) {
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
	}

	/**
	 * Clears the quiz data, user progress, quiz and answer-stat tables in that order, on an io
	 * thread, with no completion signal. Videos, rules, intro cards, winners and launches are left
	 * in place.
	 */
	public void deleteAll() {
		Completable.fromAction(new Action() {
			@Override
			public void run() throws Exception {
				db.getQuizDataDao().onDeleteAll();
				db.getUserProgressDao().onDeleteAll();
				db.getQuizDao().onDeleteAll();
				db.getQuizAnswerStatDao().onDeleteAll();
			}
		}).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
	}
}
