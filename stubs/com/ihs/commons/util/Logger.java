// Stand-in for the iHandy-style framework's logger: messages go to android.util.Log.
package com.ihs.commons.util;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("Logger", message);
    }
}
