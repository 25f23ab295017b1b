/*
 * Callback through which the host hears ad events, as a type code, a platform name and string
 * fields.
 */
package com.lannevel.adx.sdk;

import java.util.HashMap;

/**
 * Handed in by the host: told of each app download an ad started (type 101), with the platform
 * and the download's fields.
 */
public interface InstallCallbackListener {
    void onAdEvent(int type, String platform, HashMap<String, String> data);
}
