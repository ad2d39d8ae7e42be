package com.belmevik.library.database.callback;

import com.belmevik.library.database.entity.Video;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Results of LocalCacheManager's video reads and writes. onDisposable hands over the running
 * subscription so the caller can dispose of it.
 */
public interface VideoDatabaseCallback {

    void onDisposable(Disposable disposable);

    void onError();

    void onVideoFetched(Video video);

    void onVideoInsertOrUpdate();

    void onVideoListFetched(List<Video> videoList);
}
