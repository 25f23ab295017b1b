/*
 * Full screen loads hand their filled ad to the dispatcher's onEvent as one of these.
 */
package com.lannevel.union.sdk;

/**
 * A reward video ad that a host shows.
 */
public interface UnionRewardVideoAd {

    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }
}
