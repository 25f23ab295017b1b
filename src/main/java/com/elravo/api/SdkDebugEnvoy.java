package com.elravo.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.sdk.business.engine.EngineContextHolder;

/**
 * The shell's debug switches.
 */
public class SdkDebugEnvoy implements ISdkDebugDelegator {
    private static final SdkDebugEnvoy sInstance = new SdkDebugEnvoy();

    private SdkDebugEnvoy() {
    }

    public static ISdkDebugDelegator getInstance() {
        return sInstance;
    }

    /**
     * A debug plugin from external storage is taken only in a debuggable host app.
     */
    @Override
    public boolean isDDDOpen() {
        Context context = EngineContextHolder.getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
