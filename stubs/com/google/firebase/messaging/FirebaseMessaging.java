// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging). No message
// arrives here; it keeps the topics subscribed to and logs each subscription under the tag
// "FirebaseMessaging".
package com.google.firebase.messaging;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** Subscribes to a topic. */
    public synchronized void subscribeToTopic(String topic) {
        // Returns nothing, where the library returns a Task to wait on.
        topics.add(topic);
        Log.i(TAG, "subscribed to " + topic + ", topics " + topics);
    }
}
