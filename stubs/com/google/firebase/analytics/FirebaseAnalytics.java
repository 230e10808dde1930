// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): keeps the events it is given, in order, in loggedEvents.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    /** Every event logged, as (name, params or null). */
    public static final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (loggedEvents) {
            loggedEvents.add(Pair.create(name, params == null ? null : new Bundle(params)));
        }
    }
}
