/*
 * Keeps one shared instance that starts draw-video loads ahead of time through
 * AdxAdLoader.loadDrawVideoAd2. Its listener only logs a failure and does nothing with the ads
 * that load.
 */
package com.lannevel.union.sdk.manager;

import com.elravo.logger.util.RunLog;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adapter.AdxAdLoader;

import java.util.List;

/**
 * Loads ads ahead of their showing.
 */
public final class PreloadManager {
    private static final String TAG = "PreloadManager";
    private static final PreloadManager INSTANCE = new PreloadManager();

    private PreloadManager() {
    }

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the next draw ads of the slot while the current one shows.
     */
    public void preloadDrawAdWf(final UnionAdSlot adSlot) {
        // A null slot returns at once, with no load and no log.
        if (adSlot == null) {
            return;
        }
        AdxAdLoader.loadDrawVideoAd2(adSlot, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                RunLog.w(TAG, "draw preload of slot %d failed: %d %s", adSlot.getSlotId(), code, message);
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
            }
        }, null);
    }
}
