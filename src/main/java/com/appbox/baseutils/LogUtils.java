/*
 * Passes a debug message and its tag straight to Android's logcat.
 */
package com.appbox.baseutils;

import android.util.Log;

/**
 * Debug log of the host app.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
