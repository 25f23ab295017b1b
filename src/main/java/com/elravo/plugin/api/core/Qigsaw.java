/*
 * Applies a new split-info config in two steps, parse then record, and reports the single outcome.
 * The first failing step decides the error code, and the reporter, if one is installed, hears
 * exactly one of onUpdateOK or onUpdateFailed.
 */
package com.elravo.plugin.api.core;

import android.content.Context;

import com.elravo.plugin.api.request.SplitDetails;
import com.elravo.plugin.api.request.SplitInfoManager;
import com.elravo.plugin.api.request.SplitInfoManagerService;
import com.elravo.plugin.api.request.SplitUpdateReporter;
import com.elravo.plugin.api.request.SplitUpdateReporterManager;

import java.io.File;

public class Qigsaw {
    /**
     * The new config is no split-info config.
     */
    public static final int ERROR_INVALID_SPLIT_INFO = -310;
    /**
     * The new version could not be recorded.
     */
    public static final int ERROR_RECORD_VERSION = -311;

    /**
     * Checks the config at newInfoPath and records it as the current split-info version, then tells
     * the installed SplitUpdateReporter.
     */
    public static boolean updateSplits(Context context, String newVersion, String newInfoPath) {
        SplitInfoManager manager = SplitInfoManagerService.obtain(context);
        // Read before recording, so the report carries the version being replaced.
        String oldVersion = manager.getCurrentSplitInfoVersion();
        // Parsed only as a check; null means the file is no valid config, and recording is then
        // skipped.
        SplitDetails details = manager.createSplitDetailsForJsonFile(newInfoPath);
        int errorCode = 0;
        if (details == null) {
            errorCode = ERROR_INVALID_SPLIT_INFO;
        } else if (!manager.getSplitInfoVersionManager().updateVersion(newVersion, new File(newInfoPath))) {
            errorCode = ERROR_RECORD_VERSION;
        }
        // With no reporter installed the result is still returned, just not reported.
        SplitUpdateReporter reporter = SplitUpdateReporterManager.getReporter();
        if (reporter != null) {
            if (errorCode == 0) {
                // Null because this path does not work out which splits changed.
                reporter.onUpdateOK(oldVersion, newVersion, null);
            } else {
                reporter.onUpdateFailed(oldVersion, newVersion, errorCode);
            }
        }
        return errorCode == 0;
    }
}
