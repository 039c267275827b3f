// Stand-in for Google Analytics' Tracker: keeps the params set on it and logs each hit with them
// under the tag "GAv4"; nothing is sent. Only the members the app calls.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    public void set(String key, String value) {
        params.put(key, value);
    }

    public void enableExceptionReporting(boolean enable) {
        // nothing is reported by this stand-in
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        Log.i("GAv4", "hit " + all);
    }
}
