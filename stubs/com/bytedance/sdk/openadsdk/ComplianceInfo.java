/*
 * Stand-in for the Pangle (CSJ) ad SDK's app compliance info, com.bytedance.sdk.openadsdk.ComplianceInfo:
 * the advertised app's name, developer, version and links, derived from the ad's code id.
 */
package com.bytedance.sdk.openadsdk;

import standin.AdViews;

public class ComplianceInfo {
    private final String codeId;

    public ComplianceInfo(String codeId) {
        this.codeId = codeId;
    }

    public String getAppName() {
        return "App " + codeId;
    }

    public String getDeveloperName() {
        return "Developer of " + codeId;
    }

    /**
     * Fixed for every ad here; the real info gives the advertised app's version.
     */
    public String getAppVersion() {
        return "1.0";
    }

    public String getPrivacyUrl() {
        return AdViews.url("tt", codeId, "privacy");
    }

    public String getFunctionDescUrl() {
        return AdViews.url("tt", codeId, "functions");
    }

    public String getPermissionUrl() {
        return AdViews.url("tt", codeId, "permissions");
    }
}
