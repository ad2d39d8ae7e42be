package com.belmevik.library;

/**
 * Base of the SDK's presenters; start is called once the view is ready.
 */
public interface BasePresenter {

    void start();
}
