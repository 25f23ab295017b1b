/*
 * Finds and parses split-info configs. The default version is taken from the first asset named
 * qigsaw_<version>.json, and other versions come from files that SplitInfoVersionManager keeps
 * under the files folder. getCurrentSplitDetails asks the version manager for the current version
 * and parses again only when that version has changed since its last call, caching the result, or
 * null on failure.
 */
package com.elravo.plugin.api.request;

import android.content.Context;

import com.elravo.plugin.api.common.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads split-info configs: the default one from the assets noah-plugin/qigsaw_&lt;version&gt;.json,
 * and those that updates recorded.
 */
public class SplitInfoManager {
    private static final String ASSETS_DIR = "noah-plugin";
    private static final String INFO_PREFIX = "qigsaw_";
    private static final String INFO_SUFFIX = ".json";

    private final Context mContext;
    private final SplitInfoVersionManager mVersionManager;
    private SplitDetails mCurrentDetails;
    private String mCurrentDetailsVersion;

    SplitInfoManager(Context context) {
        // The application context, so a manager held in a static does not keep an activity alive.
        mContext = context.getApplicationContext();
        mVersionManager = new SplitInfoVersionManager(new File(context.getFilesDir(), "noah_ads/dynamic_plugin/split_info"),
                findDefaultVersion(context));
    }

    /**
     * Example: an asset named qigsaw_1.0.2.json gives "1.0.2". Returns an empty string when no
     * name matches or listing the assets fails.
     */
    private static String findDefaultVersion(Context context) {
        try {
            String[] names = context.getAssets().list(ASSETS_DIR);
            for (int i = 0; names != null && i < names.length; i++) {
                if (names[i].startsWith(INFO_PREFIX) && names[i].endsWith(INFO_SUFFIX)) {
                    return names[i].substring(INFO_PREFIX.length(), names[i].length() - INFO_SUFFIX.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return the parsed config, or null when the file can't be read or isn't a split-info config
     */
    public SplitDetails createSplitDetailsForJsonFile(String path) {
        try {
            return readDetails(new FileInputStream(path));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SplitDetails readDetails(InputStream in) throws Exception {
        return new SplitDetails(FileUtil.readString(in));
    }

    public String getCurrentSplitInfoVersion() {
        return mVersionManager.getCurrentVersion();
    }

    public SplitInfoVersionManager getSplitInfoVersionManager() {
        return mVersionManager;
    }

    /**
     * The config of the current version, or null when there is none.
     */
    public synchronized SplitDetails getCurrentSplitDetails() {
        String version = getCurrentSplitInfoVersion();
        // mCurrentDetailsVersion starts null, so the first call always reads. A failed read is
        // cached as null and is not tried again until the version changes.
        if (!version.equals(mCurrentDetailsVersion)) {
            try {
                // Only the default version is read from assets; any other is read from the copy
                // that updateVersion stored under the root folder.
                mCurrentDetails = readDetails(version.equals(mVersionManager.getDefaultVersion())
                        ? mContext.getAssets().open(ASSETS_DIR + "/" + INFO_PREFIX + version + INFO_SUFFIX)
                        : new FileInputStream(mVersionManager.getSplitInfoFile(version)));
            } catch (Exception e) {
                e.printStackTrace();
                mCurrentDetails = null;
            }
            mCurrentDetailsVersion = version;
        }
        return mCurrentDetails;
    }
}
