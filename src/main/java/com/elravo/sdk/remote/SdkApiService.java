/*
 * Holds one eagerly created INoahSdkApi instance; the private constructor leaves get() as the only
 * way to obtain it.
 */
package com.elravo.sdk.remote;

import com.elravo.remote.INoahSdkApi;

/**
 * The SDK side's API factory; the shell loads this class by name through the active loader.
 */
public class SdkApiService implements INoahSdkApi {
    private static final SdkApiService sInstance = new SdkApiService();

    private SdkApiService() {
    }

    public static INoahSdkApi get() {
        return sInstance;
    }
}
