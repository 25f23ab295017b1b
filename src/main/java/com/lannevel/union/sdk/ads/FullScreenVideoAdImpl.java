/*
 * Wraps any network's full-screen video with its AdInfo2 as a UnionRewardVideoAd; SspAdLoader
 * builds one for each Baidu FullScreenVideoAd it loads.
 */
package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.UnionRewardVideoAd;

/**
 * A full screen video of an ad network, handed over as a reward video, with what the SDK knows of
 * it.
 */
public final class FullScreenVideoAdImpl implements UnionRewardVideoAd {
    /**
     * The network's own ad, e.g. a Pangle TTFullScreenVideoAd.
     */
    public final Object ad;
    public final AdInfo2 adInfo;

    public FullScreenVideoAdImpl(Object ad, AdInfo2 adInfo) {
        this.ad = ad;
        this.adInfo = adInfo;
    }
}
