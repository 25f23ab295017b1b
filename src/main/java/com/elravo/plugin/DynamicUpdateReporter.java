/*
 * One shared instance holds at most one process callback at a time; attach replaces it, and a null
 * callback silences reports. Qigsaw.updateSplits calls whatever reporter
 * SplitUpdateReporterManager holds, so this one hears updates only when it is the reporter held
 * there.
 */
package com.elravo.plugin;

import com.elravo.api.DownloadPluginRequest;
import com.elravo.plugin.api.request.SplitUpdateReporter;

import java.util.List;

/**
 * Passes the outcome of a split-info update on to the download's process callback: code 1 with
 * "old->new" when it was taken, code 2 with the error code when not.
 */
public class DynamicUpdateReporter implements SplitUpdateReporter {
    public static final int PROCESS_UPDATE_OK = 1;
    public static final int PROCESS_UPDATE_FAILED = 2;

    private static final DynamicUpdateReporter sInstance = new DynamicUpdateReporter();

    /**
     * Volatile so an attach on one thread is seen by the reporting thread; notifyProcess reads it
     * once into a local so an attach(null) in between can't cause a call on null.
     */
    private volatile DownloadPluginRequest.IProcessCallBack mCallBack;

    private DynamicUpdateReporter() {
    }

    public static DynamicUpdateReporter getInstance() {
        return sInstance;
    }

    public void attach(DownloadPluginRequest.IProcessCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onUpdateOK(String oldSplitInfoVersion, String newSplitInfoVersion, List<String> updateSplits) {
        // The list of updated splits is not passed on; versions "3" and "4" give onProcess(1,
        // "3->4").
        notifyProcess(PROCESS_UPDATE_OK, oldSplitInfoVersion + "->" + newSplitInfoVersion);
    }

    @Override
    public void onUpdateFailed(String oldSplitInfoVersion, String newSplitInfoVersion, int errorCode) {
        // Only the code is passed on: errorCode -310 arrives as onProcess(2, "-310").
        notifyProcess(PROCESS_UPDATE_FAILED, String.valueOf(errorCode));
    }

    private void notifyProcess(int code, String msg) {
        DownloadPluginRequest.IProcessCallBack callBack = mCallBack;
        if (callBack != null) {
            callBack.onProcess(code, msg);
        }
    }
}
