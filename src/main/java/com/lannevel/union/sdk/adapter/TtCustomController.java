/*
 * Tells the TT SDK which device data it may collect. Location, phone state, Wi-Fi state, Android
 * ID use and audio recording are all denied. IMEI, OAID, MAC and Android ID values come from
 * GlobalConfig.
 */
package com.lannevel.union.sdk.adapter;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;

public final class TtCustomController extends TTCustomController {

    @Override
    public boolean isCanUseLocation() {
        return false;
    }

    @Override
    public boolean isCanUsePhoneState() {
        return false;
    }

    @Override
    public String getDevImei() {
        return GlobalConfig.getImei();
    }

    @Override
    public boolean alist() {
        // The inverse of the ADX manager's forbid-permission flag, so it is true unless that flag
        // is set.
        return !AdTool.getAdTool().getAdxManager().isForbidPerm();
    }

    @Override
    public String getDevOaid() {
        return GlobalConfig.getOAID();
    }

    @Override
    public boolean isCanUseWifiState() {
        return false;
    }

    @Override
    public String getMacAddress() {
        return GlobalConfig.getMac();
    }

    @Override
    public String getAndroidId() {
        return GlobalConfig.getAndroidId();
    }

    @Override
    public boolean isCanUseAndroidId() {
        return false;
    }

    @Override
    public boolean isCanUsePermissionRecordAudio() {
        return false;
    }

}
