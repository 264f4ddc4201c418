/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging), which cannot
 * be had here: a device token made once per process, kept in memory;
 * topic (un)subscriptions are accepted at once. Nothing talks to Firebase.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging sInstance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) sInstance = new FirebaseMessaging();
        return sInstance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Any topic succeeds here, even null, while firebase-messaging rejects malformed topic
        // names.
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return Tasks.forResult(null);
    }
}
