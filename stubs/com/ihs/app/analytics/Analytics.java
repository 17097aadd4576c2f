// Stand-in for the iHandy-style framework's analytics: events are written to the log.
package com.ihs.app.analytics;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

public class Analytics {
    public static void logEvent(String eventName) {
        logEvent(eventName, Collections.<String, String>emptyMap());
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i("Analytics", eventName + " " + parameters);
    }
}
