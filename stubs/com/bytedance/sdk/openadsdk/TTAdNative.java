/*
 * Stand-in for the Pangle (CSJ) ad SDK's loader, com.bytedance.sdk.openadsdk.TTAdNative: each load
 * answers at once with ads built from the code id (and the view size of express ads), or with
 * onError when the code id is empty.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.AdViews;

import java.util.List;
import java.util.function.Function;

public class TTAdNative {
    private final Context context;

    /** Told the outcome of one load. */
    public interface AdListener<T> {
        void onError(int code, String message);

        void onAdLoad(List<T> ads);
    }

    public TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(String codeId, int count, AdListener<TTFeedAd> listener) {
        load(codeId, count, listener, id -> new TTFeedAd(context, id));
    }

    public void loadNativeExpressAd(String codeId, int count, float width, float height,
                                    AdListener<TTNativeExpressAd> listener) {
        load(codeId, count, listener, id -> new TTNativeExpressAd(context, id, width, height));
    }

    public void loadDrawFeedAd(String codeId, int count, AdListener<TTDrawFeedAd> listener) {
        load(codeId, count, listener, id -> new TTDrawFeedAd(context, id));
    }

    /** The stand-in answers at once, so the timeout (ms) never runs out. */
    public void loadSplashAd(String codeId, int timeout, AdListener<CSJSplashAd> listener) {
        load(codeId, 1, listener, id -> new CSJSplashAd(context, id));
    }

    public void loadFullScreenVideoAd(String codeId, AdListener<TTFullScreenVideoAd> listener) {
        load(codeId, 1, listener, TTFullScreenVideoAd::new);
    }

    private static <T> void load(String codeId, int count, AdListener<T> listener, Function<String, T> make) {
        AdViews.load(codeId, count, make, listener::onAdLoad, () -> listener.onError(-1, "code id is empty"));
    }
}
