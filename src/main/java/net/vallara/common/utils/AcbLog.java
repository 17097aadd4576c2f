/*
 * Forwards library log calls to android.util.Log, with one method each for the verbose, debug,
 * info and error levels.
 */
package net.vallara.common.utils;

import android.util.Log;

/**
 * 库内日志输出，写入 android.util.Log
 */
public class AcbLog {

    /**
     * Plain log line, written at the verbose level.
     */
    public static void log(String tag, String message) {
        // log and debug differ only in level: verbose here, debug below.
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
