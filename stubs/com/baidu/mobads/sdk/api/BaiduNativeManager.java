/*
 * Stand-in for the Baidu Mobads SDK's ad loader, com.baidu.mobads.sdk.api.BaiduNativeManager: each
 * load answers at once with ads built from the ad place id (self-rendered feed ads as
 * XAdNativeResponse, express ones with the view size of the load, full screen videos), or
 * onAdFailed when it is empty.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import standin.AdViews;

import java.util.List;
import java.util.function.Function;

public class BaiduNativeManager {
    private final Context context;
    private final String adPlaceId;

    /** Told the outcome of one load. */
    public interface AdListener<T> {
        void onAdLoaded(List<T> ads);

        void onAdFailed(int code, String message);
    }

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    /** The stand-in holds no auction, so the listener is never called. */
    public void setBiddingListener(BiddingListener listener) {
    }

    public void loadFeedAd(int count, AdListener<NativeResponse> listener) {
        load(count, listener, XAdNativeResponse::new);
    }

    public void loadExpressAd(int count, float width, float height, AdListener<ExpressResponse> listener) {
        load(count, listener, id -> new ExpressResponse(context, id, width, height));
    }

    public void loadFullScreenVideoAd(AdListener<FullScreenVideoAd> listener) {
        load(1, listener, FullScreenVideoAd::new);
    }

    private <T> void load(int count, AdListener<T> listener, Function<String, T> make) {
        AdViews.load(adPlaceId, count, make, listener::onAdLoaded,
                () -> listener.onAdFailed(-1, "ad place id is empty"));
    }
}
