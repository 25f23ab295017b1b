/*
 * Thin wrappers over android.util.Log that first pass the message through one shared formatter;
 * the Throwable overloads also attach a stack trace. Each returns what Log returns.
 */
package com.elravo.logger.util;

import android.util.Log;

/**
 * The SDK's logger: formats msg with args when there are any and writes it to logcat.
 */
public class RunLog {

    private static String format(String msg, Object... args) {
        // With no args the message goes out verbatim, so a lone '%' in it is printed as is; with
        // args String.format applies, e.g. format("%d plugins", 3) gives "3 plugins".
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static int d(String tag, String msg, Object... args) {
        return Log.d(tag, format(msg, args));
    }

    public static int e(String tag, String msg, Object... args) {
        return Log.e(tag, format(msg, args));
    }

    public static int i(String tag, String msg, Object... args) {
        return Log.i(tag, format(msg, args));
    }

    public static int v(String tag, String msg, Object... args) {
        return Log.v(tag, format(msg, args));
    }

    public static int w(String tag, String msg, Object... args) {
        return Log.w(tag, format(msg, args));
    }

    /**
     * A Throwable right after msg selects these overloads, so the exception is logged as a stack
     * trace rather than used as a format argument.
     */
    public static int d(String tag, String msg, Throwable tr, Object... args) {
        return Log.d(tag, format(msg, args), tr);
    }

    public static int e(String tag, String msg, Throwable tr, Object... args) {
        return Log.e(tag, format(msg, args), tr);
    }

    public static int i(String tag, String msg, Throwable tr, Object... args) {
        return Log.i(tag, format(msg, args), tr);
    }

    public static int v(String tag, String msg, Throwable tr, Object... args) {
        return Log.v(tag, format(msg, args), tr);
    }
}
