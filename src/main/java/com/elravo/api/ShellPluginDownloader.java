package com.elravo.api;

import android.content.Context;

import com.elravo.plugin.api.install.SplitInstallerImpl;
import com.elravo.plugin.api.request.SplitDetails;
import com.elravo.plugin.api.request.SplitInfo;
import com.elravo.plugin.api.request.SplitInfoManagerService;

import java.io.File;

/**
 * The shell's side of plugin installs.
 */
public class ShellPluginDownloader {
    private static final String PLUGIN_DOWNLOAD_DIR = "noah_ads/dynamic_plugin/sdk_download";

    /**
     * Installs the splits of the current split-info config whose APKs are in place, then calls back.
     */
    public static void installModulesFromLocalConfig(Context context, IInstallCallback callback) {
        SplitDetails details = SplitInfoManagerService.obtain(context).getCurrentSplitDetails();
        if (details != null) {
            SplitInstallerImpl installer = new SplitInstallerImpl(context, false);
            for (SplitInfo splitInfo : details.getSplitInfoListing().getSplitInfoMap().values()) {
                try {
                    installer.install(false, splitInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        callback.onInstallEnd();
    }

    /**
     * Removes what interrupted plugin downloads left behind.
     */
    public static void cleanRemotePaths(Context context) {
        File[] files = new File(context.getFilesDir(), PLUGIN_DOWNLOAD_DIR).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (files[i].isFile() && (name.endsWith(".tmp") || name.endsWith(".nativeTmp"))) {
                files[i].delete();
            }
        }
    }

    public interface IInstallCallback {
        void onInstallEnd();
    }
}
