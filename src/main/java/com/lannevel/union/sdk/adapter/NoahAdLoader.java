/*
 * Loads noah splash ads by building a LiquidAdSlot from the union slot and asking the AdxManager.
 * A one-shot listener carries the answer to a LoadOutcome. A timer on the main looper races that
 * answer: the first of error, load or timeout to reach the listener decides the outcome. Each
 * loaded ad is wrapped in a SplashAdImpl with its AdInfo2, and a SplashListener becomes its
 * interaction listener, so its shows, clicks and skips are reported.
 */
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
     * Asks the server for the splash ad of the slot and unit id through a LoadOutcome; no answer
     * within the timeout (ms) counts as an error, and a later answer is dropped.
     */
    public static void load(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, AdDispatcher dispatcher, String data, final long timeout, boolean cache) {
        final LoadOutcome<UnionSplashAd> outcome = LoadOutcome.splash(slot, "noah", dispatcher, listener);
        final LiquidAd.LoadListener<List<LiquidSplashAd>> answer = new LiquidAd.LoadListener<List<LiquidSplashAd>>() {
            // Set by the first answer, so the outcome gets one call only; a timeout that fires
            // after a load, or a load that arrives after the timeout, is dropped here.
            private boolean answered;

            @Override
            public void onError(int code, String message) {
                if (!answered) {
                    answered = true;
                    outcome.failed(code, message);
                }
            }

            @Override
            public void onLoad(List<LiquidSplashAd> ads) {
                if (!answered) {
                    answered = true;
                    // Each noah ad becomes its own SplashAdImpl. The SplashListener reads the ad's
                    // info only when an event comes, so the info set here is what later show and
                    // click reports carry.
                    outcome.loaded(ads, (noahSplashAd, info) -> {
                        SplashAdImpl splashAd = new SplashAdImpl("noah");
                        splashAd.setNoahSplashAd(noahSplashAd);
                        splashAd.setAdInfo(info);
                        noahSplashAd.setInteractionListener(new SplashListener(splashAd));
                        return splashAd;
                    });
                }
            }
        };
        // A timeout of 0 or less sets no timer, and the load waits for the server however long it
        // takes. With 3000, the runnable calls onError(-1, ...) 3 s from here unless an answer
        // came first.
        if (timeout > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    answer.onError(-1, "noah splash ad: no answer within " + timeout + " ms");
                }
            }, timeout);
        }
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder().setSlotId(slot.getSlotId()).build();
        adSlot.setUnitId(slot.getUnitId());
        AdTool.getAdTool().getAdxManager().loadSplashAd(adSlot, answer);
    }
}
