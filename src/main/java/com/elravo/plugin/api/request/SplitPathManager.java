/*
 * Maps a split to its install folders under files/noah_ads/dynamic_plugin/splits and creates them
 * on demand. install must run before require, which otherwise throws IllegalStateException. The
 * ABI folder sits inside the master folder and is named after the ABI that
 * SplitInfo.getApkDataList picked for this device.
 */
package com.elravo.plugin.api.request;

import android.content.Context;

import java.io.File;

/**
 * The folders of the installed split APKs: &lt;root&gt;/&lt;split&gt;/&lt;version&gt; for the master APK and a
 * sub-folder named by the ABI for the ABI APK. The folders are created when asked for.
 */
public class SplitPathManager {
    private static volatile SplitPathManager sInstance;

    private final File mRootDir;

    private SplitPathManager(File rootDir) {
        mRootDir = rootDir;
    }

    /**
     * Sets the folders under the context's files folder; calling it again is harmless.
     */
    public static void install(Context context) {
        // Replaces any earlier instance; the same context gives the same root path.
        sInstance = new SplitPathManager(new File(context.getFilesDir(), "noah_ads/dynamic_plugin/splits"));
    }

    public static SplitPathManager require() {
        if (sInstance == null) {
            throw new IllegalStateException("SplitPathManager is not installed");
        }
        return sInstance;
    }

    /**
     * @return the folder, or null when it can't be made
     */
    public File getSplitMasterDir(SplitInfo splitInfo) {
        return makeDir(new File(mRootDir, splitInfo.getSplitName() + File.separator + splitInfo.getSplitVersion()));
    }

    /**
     * @return the folder of the ABI APK that suits this device, or null when the split has none
     */
    public File getSplitAbiDir(Context context, SplitInfo splitInfo) {
        for (SplitInfo.ApkData apkData : splitInfo.getApkDataList(context)) {
            // The first non-master entry is the chosen ABI APK, because getApkDataList puts
            // masters first and adds at most one ABI APK.
            if (!SplitInfo.ABI_MASTER.equals(apkData.getAbi())) {
                File masterDir = getSplitMasterDir(splitInfo);
                return masterDir == null ? null : makeDir(new File(masterDir, apkData.getAbi()));
            }
        }
        return null;
    }

    private static File makeDir(File dir) {
        // Null when the path exists as a file or mkdirs fails.
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
