/*
 * Reads the host package's version name from the package manager, and returns "" when the package
 * lookup fails.
 */
package com.elravo.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App info.
 */
public class AppInfoUtil {

    /**
     * The host app's version name, or "" when the package is not found.
     */
    public static String getVersionName(Context context) {
        try {
            // versionName itself can be null when the package declares none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
