/*
 * Stand-in for the Kuaishou ad SDK's loader, com.kwad.sdk.api.KsLoadManager: each load answers at
 * once with ads built from the position (unit) id, or with onError when the id is empty.
 */
package com.kwad.sdk.api;

import standin.AdViews;

import java.util.List;
import java.util.function.Function;

public final class KsLoadManager {

    /** Told the outcome of one load. */
    public interface LoadListener<T> {
        void onError(int code, String msg);

        void onLoad(List<T> ads);
    }

    private KsLoadManager() {
    }

    public static void loadSplashScreenAd(String posId, LoadListener<KsSplashScreenAd> listener) {
        load(posId, 1, listener, KsSplashScreenAd::new);
    }

    public static void loadDrawAd(String posId, int count, LoadListener<KsDrawAd> listener) {
        load(posId, count, listener, KsDrawAd::new);
    }

    public static void loadFullScreenVideoAd(String posId, LoadListener<KsFullScreenVideoAd> listener) {
        load(posId, 1, listener, KsFullScreenVideoAd::new);
    }

    private static <T> void load(String posId, int count, LoadListener<T> listener, Function<String, T> make) {
        AdViews.load(posId, count, make, listener::onLoad, () -> listener.onError(-1, "posId is empty"));
    }
}
