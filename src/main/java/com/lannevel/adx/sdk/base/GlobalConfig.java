/*
 * Process-wide static store of device ids, each "" until set. The host fills them through
 * setDeviceIds and the SDK reads them through the getters.
 */
package com.lannevel.adx.sdk.base;

import android.provider.Settings;

import com.lannevel.adx.sdk.AdTool;

/**
 * Device ids that the SDK hands to the ad networks: OAID, IMEI and MAC as the host gives them
 * (the system does not hand them to apps), the Android id from the host or else the device.
 */
public final class GlobalConfig {
    private static String oaid = "";
    private static String imei = "";
    private static String mac = "";
    private static String androidId = "";

    /**
     * Called by the host with the ids it has; null keeps the current value.
     */
    public static void setDeviceIds(String oaid, String imei, String mac, String androidId) {
        // An empty string is stored like any other value, so "" clears an id while null leaves it
        // alone.
        GlobalConfig.oaid = oaid == null ? GlobalConfig.oaid : oaid;
        GlobalConfig.imei = imei == null ? GlobalConfig.imei : imei;
        GlobalConfig.mac = mac == null ? GlobalConfig.mac : mac;
        GlobalConfig.androidId = androidId == null ? GlobalConfig.androidId : androidId;
    }

    public static String getOAID() {
        return oaid;
    }

    public static String getImei() {
        return imei;
    }

    public static String getMac() {
        return mac;
    }

    public static String getAndroidId() {
        // Looked up lazily and cached. The id stays "" and is retried on the next call when AdTool
        // is not yet set or the system returns null.
        if (androidId.isEmpty() && AdTool.getAdTool() != null) {
            String id = Settings.Secure.getString(AdTool.getAdTool().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            androidId = id == null ? "" : id;
        }
        return androidId;
    }
}
