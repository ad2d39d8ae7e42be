package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/** Stand-in for Firebase Cloud Messaging (not loadable under Robolectric): keeps the subscribed topics in memory. */
public final class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        synchronized (topics) {
            topics.add(topic);
        }
        Log.d(TAG, "subscribed to " + topic);
        // This task is already complete and nothing reaches a server; Firebase's task completes
        // only once the server has registered the subscription.
        return Tasks.forResult(null);
    }

    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }
}
