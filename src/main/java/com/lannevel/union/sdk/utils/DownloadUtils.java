/*
 * Saves the fields of a download an ad started, keyed by package name, in the tracker's
 * SharedPreferences helper, so a later install check can find them.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.HashMap;

/**
 * Records the apps whose download an ad started, to be checked for install later.
 */
public final class DownloadUtils {
    private static final String UNINSTALL_PREFIX = "uninstall_";

    /**
     * Stores the download's fields under "uninstall_" + package.
     */
    public static void addUninstallInfo(String pkgName, HashMap<String, String> info) {
        AdUnionTool tool = AdUnionTool.getAdTool();
        // Before AdUnionTool exists the record is silently dropped.
        if (tool != null) {
            SharedPreferencesHelper.getInstance(tool.getContext()).putHashMap(UNINSTALL_PREFIX + pkgName, info);
        }
    }
}
