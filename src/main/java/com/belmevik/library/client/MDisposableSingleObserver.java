package com.belmevik.library.client;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import io.reactivex.Single;

import io.reactivex.observers.DisposableSingleObserver;
import retrofit2.HttpException;

/**
 * Rx twin of Callback: an HTTP error status goes to failure with that status, a call that never
 * got a response goes to onNetworkFail, and any other error to failure with status -1.
 */
public abstract class MDisposableSingleObserver<T> extends DisposableSingleObserver<T> {

    public abstract void success(T t);

    public abstract void failure(String message, int code);

    public abstract void onNetworkFail(String message);

    @Override
    public void onSuccess(T t) {
        success(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            failure(httpException.message(), httpException.code());
        } else if (e instanceof IOException) {
            onNetworkFail(e.getMessage());
        } else {
            failure(e.getMessage(), -1);
        }
    }

    /**
     * Subscribes the observer and waits on the calling (worker) thread until it has handled the
     * result, so an IntentService does not stop before its request is done.
     */
    public static <T> void subscribeAndWait(Single<T> single, MDisposableSingleObserver<T> observer) {
        CountDownLatch latch = new CountDownLatch(1);
        single.doFinally(latch::countDown).subscribe(observer);
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
