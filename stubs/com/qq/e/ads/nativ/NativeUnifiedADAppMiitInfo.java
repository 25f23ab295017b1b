/*
 * Stand-in for the Tencent GDT (YLH) ad SDK's compliance info of an app ad
 * (NativeUnifiedADAppMiitInfo): name, author, version and links, derived from the ad's unit id.
 */
package com.qq.e.ads.nativ;

import standin.AdViews;

public class NativeUnifiedADAppMiitInfo {
    private final String posId;

    public NativeUnifiedADAppMiitInfo(String posId) {
        this.posId = posId;
    }

    public String getAppName() {
        return "App " + posId;
    }

    public String getAuthorName() {
        return "Developer of " + posId;
    }

    public String getVersionName() {
        return "1.0";
    }

    public String getPermissionsUrl() {
        return AdViews.url("gdt", posId, "permissions");
    }

    public String getPrivacyAgreement() {
        return AdViews.url("gdt", posId, "privacy");
    }
}
