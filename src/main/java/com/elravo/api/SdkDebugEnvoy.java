/*
 * One eagerly built instance answers the shell's debug questions; it holds no state, so every
 * answer is fixed.
 */
package com.elravo.api;

import com.elravo.api.delegate.ISdkDebugDelegator;

/**
 * The shell's debug switches.
 */
public class SdkDebugEnvoy implements ISdkDebugDelegator {
    private static final SdkDebugEnvoy sInstance = new SdkDebugEnvoy();

    /**
     * Private, so the object from getInstance is the only one.
     */
    private SdkDebugEnvoy() {
    }

    public static ISdkDebugDelegator getInstance() {
        return sInstance;
    }

    /**
     * The debug plugin from external storage is off: nothing switches it on.
     */
    @Override
    public boolean isDDDOpen() {
        return false;
    }
}
