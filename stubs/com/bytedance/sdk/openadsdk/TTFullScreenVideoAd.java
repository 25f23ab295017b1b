/*
 * Stand-in for the Pangle (CSJ) ad SDK's full screen video ad,
 * com.bytedance.sdk.openadsdk.TTFullScreenVideoAd, built from the code id of its load. No video plays.
 */
package com.bytedance.sdk.openadsdk;

public class TTFullScreenVideoAd {
    final String codeId;

    public TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }
}
