/*
 * Decides whether an ad's package name is usable: the ad must name a source, and the package must
 * look like a dotted Java package.
 */
package com.lannevel.union.sdk.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks on the package names that ads name for the apps they promote.
 */
public final class PkgInstallUtils {
    /**
     * Two or more dot-separated segments, each starting with a letter: "com.example.app" matches,
     * while "app" and "com.1app" do not.
     */
    private static final Pattern PACKAGE_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");

    private PkgInstallUtils() {
    }

    /**
     * True when an ad of a known source names a well-formed package, e.g. "com.example.app".
     */
    public static boolean isMatchPkgName(String pkgName, String source) {
        return !TextUtils.isEmpty(source) && pkgName != null && PACKAGE_NAME.matcher(pkgName).matches();
    }
}
