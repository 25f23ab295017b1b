/*
 * Converts the screen's pixel size to dp through the display metrics of the given activity.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp.
 */
public final class UIUtils {

    private UIUtils() {
    }

    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = metrics(activity);
        // Pixels over density, e.g. 1080px at density 3.0 gives 360dp.
        return metrics.widthPixels / metrics.density;
    }

    /**
     * The screen height in dp.
     */
    public static float getHeight(Activity activity) {
        DisplayMetrics metrics = metrics(activity);
        return metrics.heightPixels / metrics.density;
    }

    private static DisplayMetrics metrics(Activity activity) {
        // With a null activity the system resources' metrics are used, so callers without an
        // activity still get a value.
        return (activity != null ? activity.getResources() : Resources.getSystem()).getDisplayMetrics();
    }
}
