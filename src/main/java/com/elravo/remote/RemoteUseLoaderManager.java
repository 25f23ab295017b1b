/*
 * Stores the last loader set, in a volatile field so other threads see each switch at once.
 */
package com.elravo.remote;

/**
 * Holds the SDK loader in use; SdkClassLoader sets it on each switch.
 */
public class RemoteUseLoaderManager {
    private static volatile ISdkClassLoader sUseLoader;

    public static void updateUseLoader(ISdkClassLoader loader) {
        sUseLoader = loader;
    }
}
