/*
 * Stand-in for the Pangle (CSJ) ad SDK's com.bytedance.sdk.openadsdk.TTCustomController: the host
 * overrides it to say what the SDK may read on its own and which device ids it hands over. By
 * default the SDK may read everything and is handed no ids.
 */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public boolean alist() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public String getMacAddress() {
        return null;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUsePermissionRecordAudio() {
        return true;
    }
}
