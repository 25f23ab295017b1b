/*
 * Stand-in for the Baidu Mobads SDK's full screen video ad, com.baidu.mobads.sdk.api.FullScreenVideoAd,
 * built from the ad place id of its load. No video plays.
 */
package com.baidu.mobads.sdk.api;

public class FullScreenVideoAd {
    final String adPlaceId;

    public FullScreenVideoAd(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }
}
