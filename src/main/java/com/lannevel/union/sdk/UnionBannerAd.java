/*
 * Has one abstract method, so LoadOutcome.banner makes each banner as a lambda over a feed ad's
 * view.
 */
package com.lannevel.union.sdk;

import android.view.View;

/**
 * A banner ad: getBannerView() gives its rendered view.
 */
public interface UnionBannerAd {

    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(UnionBannerAd ad);
    }

    View getBannerView();
}
