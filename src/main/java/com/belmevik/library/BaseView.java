package com.belmevik.library;

/**
 * Base of the SDK's views, which are handed the presenter that drives them.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
