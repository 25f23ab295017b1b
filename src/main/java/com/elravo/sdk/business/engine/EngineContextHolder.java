/*
 * Keeps the application context and GlobalConfig in volatile statics for code that has no context
 * of its own; both getters return null until init runs.
 */
package com.elravo.sdk.business.engine;

import android.content.Context;

import com.elravo.api.GlobalConfig;

/**
 * Holds the application context and the global config that the SDK's init hands in.
 */
public class EngineContextHolder {

    private static volatile Context sAppContext;

    private static volatile GlobalConfig sGlobalConfig;

    public static void init(Context context, GlobalConfig globalConfig) {
        // Stores the application context rather than the one passed in, so a passed activity is
        // not kept alive.
        sAppContext = context.getApplicationContext();
        sGlobalConfig = globalConfig;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static GlobalConfig getGlobalConfig() {
        return sGlobalConfig;
    }
}
