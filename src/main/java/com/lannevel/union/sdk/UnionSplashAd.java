package com.lannevel.union.sdk;

/**
 * A splash ad.
 */
public interface UnionSplashAd {

    interface UnionSplashAdListener {
    }
}
