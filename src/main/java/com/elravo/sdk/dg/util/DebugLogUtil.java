/*
 * Wraps RunLog so each log call is tagged with a fixed prefix plus the name of the method that
 * called the logger, passing message, optional Throwable and format arguments through unchanged.
 */
package com.elravo.sdk.dg.util;

import com.elravo.logger.util.RunLog;

public class DebugLogUtil {

    private static final String TAG = "Noah-";

    /**
     * Frame 0 is buildTag and frame 1 the d/e/i/v wrapper, so frame 2 is the caller: a call to d
     * from a method named onResume gives the tag Noah-onResume. With a shorter stack or a failure,
     * only the prefix is used.
     */
    private static String buildTag() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(TAG);
        try {
            StackTraceElement[] elements = new Throwable().getStackTrace();
            if (elements.length >= 3) {
                StackTraceElement traceElement = elements[2];
                stringBuilder.append(traceElement.getMethodName());
            }
        } catch (Exception e) {
            //ignore.
        }
        return stringBuilder.toString();
    }

    public static int d(String msg, Object... args) {
        return RunLog.d(buildTag(), msg, args);
    }

    public static int e(String msg, Object... args) {
        return RunLog.e(buildTag(), msg, args);
    }

    public static int i(String msg, Object... args) {
        return RunLog.i(buildTag(), msg, args);
    }

    /**
     * Lists every frame from index 1, which skips printTrace itself, and logs the text through d,
     * whose tag comes out as Noah-printTrace because printTrace is d's caller.
     */
    public static int printTrace(String msg) {
        StackTraceElement[] traceElements = new Throwable().getStackTrace();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("print point stack trace -> ").append(msg).append("\n");
        for (int i = 1; i < traceElements.length; i++) {
            StackTraceElement element = traceElements[i];
            stringBuilder.append("  at  ").append(element.getClassName()).append(".").append(element.getMethodName()).append("(").append(element.getFileName()).append(":").append(element.getLineNumber()).append(")").append("\n");
        }
        return d(stringBuilder.toString());
    }

    public static int v(String msg, Object... args) {
        return RunLog.v(buildTag(), msg, args);
    }

    public static int d(String msg, Throwable tr, Object... args) {
        return RunLog.d(buildTag(), msg, tr, args);
    }

    public static int e(String msg, Throwable tr, Object... args) {
        return RunLog.e(buildTag(), msg, tr, args);
    }

    public static int i(String msg, Throwable tr, Object... args) {
        return RunLog.i(buildTag(), msg, tr, args);
    }

    public static int v(String msg, Throwable tr, Object... args) {
        return RunLog.v(buildTag(), msg, tr, args);
    }

}
