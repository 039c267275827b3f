// Stand-in for Google Analytics (play-services-analytics, whose implementation is not served
// here): hands out Trackers that log their hits and send nothing. Only the members the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration (R.xml.global_tracker) names a tracking id; nothing is sent to it here. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
