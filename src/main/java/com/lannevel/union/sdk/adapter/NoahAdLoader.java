package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAd;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.SplashAdImpl;
import com.lannevel.union.sdk.callback2.AdDispatcher;

import java.util.List;

/**
 * The noah adapter: splash ads of the own noah SDK, which the ad server gives for the slot.
 */
public final class NoahAdLoader {

    /**
     * Asks the server for a splash ad of the slot and unit id; no answer within the timeout (ms)
     * counts as an error, and a later answer is dropped.
     */
    public static void load(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdDispatcher dispatcher, String data, long timeout, boolean cacheEnabled) {
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder().setSlotId(slot.getSlotId()).build();
        adSlot.setUnitId(slot.getUnitId());
        final Handler handler = new Handler(Looper.getMainLooper());
        final LiquidAd.LoadListener<List<LiquidSplashAd>> answer = new LiquidAd.LoadListener<List<LiquidSplashAd>>() {
            private boolean answered;

            @Override
            public void onError(int code, String message) {
                if (!answered) {
                    answered = true;
                    AdapterLoads.onError(dispatcher, "noah", listener::onError, code, message);
                }
            }

            @Override
            public void onLoad(List<LiquidSplashAd> ads) {
                if (!answered) {
                    answered = true;
                    SplashAdImpl splashAd = new SplashAdImpl("noah");
                    splashAd.setNoahSplashAd(ads.get(0));
                    splashAd.setAdInfo(AdapterLoads.adInfo(slot, "noah"));
                    listener.onLoad(splashAd);
                    if (dispatcher != null) {
                        dispatcher.onLoadSuccess();
                    }
                }
            }
        };
        if (timeout > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    answer.onError(-1, "noah splash ad timed out after " + timeout + " ms");
                }
            }, timeout);
        }
        AdTool.getAdTool().getAdxManager().loadSplashAd(adSlot, answer);
    }
}
