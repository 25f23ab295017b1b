/*
 * A plain holder of one download's inputs: where the archive comes from, its expected check value,
 * whether its config is merged, who hears progress, and an optional host http client. The two
 * helper methods choose the download route from these fields.
 */
package com.elravo.api;

import android.content.Context;

import com.elravo.api.delegate.IHttpConnectDelegate;
import com.elravo.api.delegate.IRequest;

/**
 * One plugin download job for DynamicPluginInstaller, which reads these fields by name.
 */
public class DownloadPluginRequest {
    private static final String ASSETS_SCHEME = "assets://";

    public Context context;
    /**
     * An http(s) url, or "assets://name" for the archive noah-plugin/name in the app's assets.
     */
    public String downloadUrl;
    /**
     * The archive's check value, as DynamicPluginInstaller.getFileFingerPrint computes it.
     */
    public String pluginMd5;
    /**
     * Whether the archive's split-info config is merged into the current one as a new version.
     */
    public boolean needUpdateConfig;
    public IProcessCallBack processCallBack;
    /**
     * When both are set, the host's http client fetches the archive.
     */
    public IHttpConnectDelegate delegateConnect;
    public IRequest delegateRequest;

    public boolean downloadFromAssets() {
        return downloadUrl != null && downloadUrl.startsWith(ASSETS_SCHEME);
    }

    public boolean downloadByDelegate() {
        // Both halves must be set: a connection without a request, or a request without a
        // connection, gives false.
        return delegateConnect != null && delegateRequest != null;
    }

    public interface IProcessCallBack {
        /**
         * 0 start, 3 already downloaded, 4 downloading, 5 downloaded, 6-14 and 16-20 failures,
         * then 1 (updated) or 2 (update failed, msg holds the code) through DynamicUpdateReporter.
         */
        void onProcess(int code, String msg);
    }
}
