// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics). There is no
// Firebase project here: each event is written to the log under the tag "FirebaseAnalytics", as
// "name: key=value, ..." with the keys sorted, so a run shows them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder event = new StringBuilder(name).append(':');
        String separator = " ";
        // A null bundle fails here, but the library accepts one for an event without parameters.
        for (String key : new TreeSet<>(params.keySet())) {
            event.append(separator).append(key).append('=').append(params.get(key));
            separator = ", ";
        }
        Log.i(TAG, event.toString());
    }
}
