/*
 * Returns the SDK version name fixed in this class, independent of the host app's version.
 */
package com.elravo.sdk.util;

/**
 * The SDK's own version.
 */
public class SdkVersion {

    private static final String VERSION_NAME = "1.0.0";

    public static String getVersionName() {
        return VERSION_NAME;
    }
}
