/*
 * Pairs a LiquidRewardVideoAd with its AdInfo2 so an ADX reward video can be passed on as a
 * UnionRewardVideoAd; from outside only the info can be read.
 */
package com.lannevel.union.sdk.ads;

import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

/**
 * A reward video of the own ADX, with what the SDK knows of it.
 */
public final class ExpressRewardVideoAd implements UnionRewardVideoAd {
    private final LiquidRewardVideoAd rewardVideoAd;
    private final AdInfo2 adInfo;

    public ExpressRewardVideoAd(LiquidRewardVideoAd rewardVideoAd, AdInfo2 adInfo) {
        this.rewardVideoAd = rewardVideoAd;
        this.adInfo = adInfo;
    }

    public AdInfo2 getAdInfo() {
        return adInfo;
    }
}
