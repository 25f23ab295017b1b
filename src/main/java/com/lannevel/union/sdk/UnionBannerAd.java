package com.lannevel.union.sdk;

/**
 * A banner ad.
 */
public interface UnionBannerAd {

    interface UnionBannerAdListener {
    }
}
