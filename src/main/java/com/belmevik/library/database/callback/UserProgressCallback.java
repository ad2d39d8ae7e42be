package com.belmevik.library.database.callback;

import com.belmevik.library.database.entity.UserProgress;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Results of LocalCacheManager's answer-progress reads and writes. onDisposable hands over the
 * running subscription so the caller can dispose of it.
 */
public interface UserProgressCallback {

    void onDisposable(Disposable disposable);

    void onError();

    void onUserProgress(UserProgress userProgress);

    void onUserProgressInserted();

    void onUserProgressList(List<UserProgress> userProgressList);
}
