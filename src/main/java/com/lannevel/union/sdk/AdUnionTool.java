/*
 * Holds the host's Config and the application context in a static instance set by init. init
 * starts the other parts in order: activity tracking, then AdTool with the server URL and AES key,
 * then the download tracker when a "tt" app id exists. Afterwards, other code reads app ids, the
 * install listener and the custom controller through getAdTool().
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.union.sdk.adapter.AdDownloadTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The union SDK. A host calls init once, with a Config that points the SDK at its server and
 * gives the app id of each ad platform and its own listeners.
 */
public final class AdUnionTool {
    /**
     * Volatile so readers on other threads see the instance init assigned without taking the lock.
     */
    private static volatile AdUnionTool adTool;
    private final Context context;
    private final Config config;

    private AdUnionTool(Context context, Config config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Also starts the ADX SDK (AdTool) with the same server and key, the Pangle SDK when a "tt" app
     * id is given, and follows the app's activities (UnionActivityUtils) for the ads that show on
     * the current one.
     */
    public static synchronized void init(Context context, Config config) {
        // Each call replaces the instance. It is stored before the remaining steps run, so
        // getAppId below reads the new config.
        adTool = new AdUnionTool(context.getApplicationContext(), config);
        // Only an Application can register activity callbacks; the application context normally is
        // one.
        if (adTool.context instanceof Application) {
            UnionActivityUtils.getInstance().register((Application) adTool.context);
        }
        // AdTool receives the caller's context as given, not the application context.
        AdTool.init(context, config.serverUrl, config.aesKey);
        if (!TextUtils.isEmpty(adTool.getAppId("tt"))) {
            AdDownloadTracker.init(adTool.context);
        }
    }

    /**
     * Null before init.
     */
    public static AdUnionTool getAdTool() {
        return adTool;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The app id the host gave for that platform ("tt", "gdt", "ks", "ssp", "noah", "smb"), or "".
     */
    public String getAppId(String platform) {
        String appId = config.appIds.get(platform);
        // An unset platform and one set to null both give "".
        return appId == null ? "" : appId;
    }

    public InstallCallbackListener getInstallListener() {
        return config.installListener;
    }

    public UnionCustomController getCustomController() {
        return config.customController;
    }

    public static final class Config {
        String serverUrl;
        String aesKey;
        /**
         * Setting an id for the same platform twice keeps the later one.
         */
        final Map<String, String> appIds = new HashMap<>();
        InstallCallbackListener installListener;
        UnionCustomController customController;

        /**
         * Base address of the SDK's server, e.g. "http://127.0.0.1:8080/".
         */
        public Config setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        /**
         * AES key (16, 24 or 32 characters) of the protocol's encrypted "data" field.
         */
        public Config setAesKey(String aesKey) {
            this.aesKey = aesKey;
            return this;
        }

        public Config setAppId(String platform, String appId) {
            appIds.put(platform, appId);
            return this;
        }

        public Config setInstallListener(InstallCallbackListener installListener) {
            this.installListener = installListener;
            return this;
        }

        public Config setCustomController(UnionCustomController customController) {
            this.customController = customController;
            return this;
        }
    }
}
