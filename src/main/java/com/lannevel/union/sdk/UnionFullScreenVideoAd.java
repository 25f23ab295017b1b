/*
 * Declares only a load error callback; full screen loads report through AdRequest's dispatcher.
 */
package com.lannevel.union.sdk;

/**
 * A full screen video ad; once loaded it is handed over as a UnionRewardVideoAd.
 */
public interface UnionFullScreenVideoAd {

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);
    }
}
