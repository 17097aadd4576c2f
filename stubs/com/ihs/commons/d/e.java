// Stand-in for the iHandy-style framework's obfuscated log helper com.ihs.commons.d.e: a() and b()
// take a tag and a message and write them to android.util.Log.
package com.ihs.commons.d;

import android.util.Log;

public class e {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void b(String tag, String message) {
        Log.i(tag, message);
    }
}
