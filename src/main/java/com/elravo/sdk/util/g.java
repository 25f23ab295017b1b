package com.elravo.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App info: j = the app's version name.
 */
public class g {

    /**
     * The host app's version name, or "" when the package is not found.
     */
    public static String j(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
