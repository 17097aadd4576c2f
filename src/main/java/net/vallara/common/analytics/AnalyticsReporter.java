/*
 * Records analytics events only as info-level log lines under one tag rather than sending them
 * anywhere. Each method prints the event name followed by its parameters.
 */
package net.vallara.common.analytics;

import java.util.Map;

import net.vallara.common.utils.AcbLog;

/**
 * 统计事件上报，写入日志
 */
public class AnalyticsReporter {

    private static final String TAG = "AnalyticsReporter";

    public static void logEvent(String eventName, Map<String, String> params) {
        AcbLog.info(TAG, eventName + " " + params);
    }

    public static void logEvent(String eventName, String key, String value) {
        // The single pair is printed in the same {key=value} shape that a Map's toString gives.
        AcbLog.info(TAG, eventName + " {" + key + "=" + value + "}");
    }

    public static void reportEvent(String eventName, Map<String, Object> params) {
        AcbLog.info(TAG, eventName + " " + params);
    }
}
