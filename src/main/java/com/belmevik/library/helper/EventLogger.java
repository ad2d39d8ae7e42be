package com.belmevik.library.helper;

/**
 * Analytics and messaging hooks the host application provides to the SDK through
 * Belmevik.initialize. Event names are in utils.Events.
 */
public interface EventLogger {

    void logFirebaseEvent(String eventName);

    void logGAEvents(String screenName);

    void logApsalarEvent(String eventName);

    /**
     * Subscribes the device to a push topic, e.g. "BELMEVIK_QUIZ".
     */
    void subscribeToChannel(String channelName);
}
