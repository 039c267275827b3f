// Stand-in for Google Analytics (play-services-analytics, whose implementation is not served
// here): hands out Trackers that log their hits and send nothing. Only the members the app calls.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /** Reads ga_trackingId from the tracker configuration XML into the tracker's "&tid". */
    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    tracker.set("&tid", parser.nextText());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable tracker configuration", e);
        }
        return tracker;
    }
}
