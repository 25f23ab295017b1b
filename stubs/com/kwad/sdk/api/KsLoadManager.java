/*
 * Stand-in for the Kuaishou ad SDK's loader, com.kwad.sdk.api.KsLoadManager: a load answers at once
 * with an ad built from the position (unit) id, or with the error callback when the id is empty.
 */
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

public final class KsLoadManager {
    /** Error code of a load without a position id. */
    public static final int ERROR_NO_POS_ID = 40003;

    public interface LoadListener<T> {
        void onError(int code, String msg);

        void onLoad(T ad);
    }

    private KsLoadManager() {
    }

    /** Calls the error callback and says false when the position id is empty. */
    private static boolean hasPosId(String posId, LoadListener<?> listener) {
        if (posId == null || posId.isEmpty()) {
            listener.onError(ERROR_NO_POS_ID, "posId is empty");
            return false;
        }
        return true;
    }

    public static void loadSplashScreenAd(String posId, LoadListener<KsSplashScreenAd> listener) {
        if (hasPosId(posId, listener)) {
            listener.onLoad(new KsSplashScreenAd(posId));
        }
    }

    public static void loadDrawAd(String posId, LoadListener<List<KsDrawAd>> listener) {
        if (hasPosId(posId, listener)) {
            listener.onLoad(Collections.singletonList(new KsDrawAd(posId)));
        }
    }

    public static void loadFullScreenVideoAd(String posId, LoadListener<KsFullScreenVideoAd> listener) {
        if (hasPosId(posId, listener)) {
            listener.onLoad(new KsFullScreenVideoAd(posId));
        }
    }
}
