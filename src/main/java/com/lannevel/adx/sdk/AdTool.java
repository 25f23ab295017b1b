/*
 * Holds the single process-wide ADX configuration and its AdxManager. init replaces the instance
 * and starts the settings fetch. getAdTool gives other classes the context, server address and
 * key.
 */
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.sls.SlsManager;

/**
 * The ADX SDK: its settings (server address, AES key of the protocol's "data" field) and its
 * manager. Started by AdUnionTool.init, or by a host that uses the ADX SDK alone.
 */
public final class AdTool {
    /**
     * volatile, so a reader on another thread sees the fully built instance; init is synchronized,
     * so two inits don't interleave.
     */
    private static volatile AdTool adTool;
    private final Context context;
    private final String serverUrl;
    private final String aesKey;
    private final AdxManager adxManager = new AdxManager();

    private AdTool(Context context, String serverUrl, String aesKey) {
        this.context = context;
        this.serverUrl = serverUrl;
        this.aesKey = aesKey;
    }

    /**
     * serverUrl: base address of the SDK's server, e.g. "http://127.0.0.1:8080/". The ad settings
     * are fetched at once.
     */
    public static synchronized void init(Context context, String serverUrl, String aesKey) {
        // Keeping the application context means the static instance holds no activity. Each init
        // replaces the previous instance together with its manager.
        adTool = new AdTool(context.getApplicationContext(), serverUrl, aesKey);
        // The fetch is asynchronous, so init returns before the settings arrive.
        adTool.adxManager.fetchSettings();
    }

    /**
     * Null before init.
     */
    public static AdTool getAdTool() {
        return adTool;
    }

    public Context getContext() {
        return context;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getAesKey() {
        return aesKey;
    }

    /**
     * Fetches a new SLS config; SlsManager stores it (report_sdk_sls_config) for the log producer.
     */
    public void refreshSLSToken(Context context) {
        SlsManager.fetchSlsConfig(context, (keyId, secret, token) -> {
        });
    }
}
