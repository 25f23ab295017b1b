/*
 * Stand-in for the Kuaishou ad SDK's full screen video ad, com.kwad.sdk.api.KsFullScreenVideoAd:
 * built from the position (unit) id of its load.
 */
package com.kwad.sdk.api;

public class KsFullScreenVideoAd {
    final String posId;

    public KsFullScreenVideoAd(String posId) {
        this.posId = posId;
    }
}
