/*
 * Two shell-side install chores: an install step that completes at once, and a cleanup that
 * deletes leftover partial download files from the app's private files folder.
 */
package com.elravo.api;

import android.content.Context;

import java.io.File;

/**
 * The shell's side of plugin installs.
 */
public class ShellPluginDownloader {
    /**
     * Relative to getFilesDir(); cleanRemotePaths scans only this folder, not its subfolders.
     */
    private static final String PLUGIN_DOWNLOAD_DIR = "noah_ads/dynamic_plugin/sdk_download";

    /**
     * Calls back at once: SdkClassLoader never needs the shell to install modules first.
     */
    public static void installModulesFromLocalConfig(Context context, IInstallCallback callback) {
        callback.onInstallEnd();
    }

    /**
     * Removes what interrupted plugin downloads left behind.
     */
    public static void cleanRemotePaths(Context context) {
        File[] files = new File(context.getFilesDir(), PLUGIN_DOWNLOAD_DIR).listFiles();
        // listFiles returns null when the folder is missing or unreadable; the null test in the
        // loop condition turns that into a no-op.
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            // Only regular files with the two temp suffixes go: "x.apk.tmp" is deleted, while
            // "x.apk" and a folder named "y.tmp" are kept.
            if (files[i].isFile() && (name.endsWith(".tmp") || name.endsWith(".nativeTmp"))) {
                // A failed delete is ignored; the file is simply tried again on the next call.
                files[i].delete();
            }
        }
    }

    public interface IInstallCallback {
        void onInstallEnd();
    }
}
