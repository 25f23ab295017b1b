/*
 * Connects the project to the Kuaishou SDK through KsLoadManager's static loads. Each load builds
 * a LoadOutcome and passes the listener from answer, which sends an error to failed and wraps each
 * returned ad in the project's class. Unlike the Pangle adapter, no init state is checked before
 * asking.
 */
package com.lannevel.union.sdk.adapter;

import com.kwad.sdk.api.KsLoadManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.lannevel.union.sdk.ads.AdRequest;
import com.lannevel.union.sdk.ads.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.ads.SplashAdImpl;
import com.lannevel.union.sdk.ads.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.callback2.AdDispatcher;

import java.util.List;
import java.util.function.BiFunction;

/**
 * The Kuaishou ("ks") adapter: the loads of its splash, draw and full screen video ads, each
 * through a LoadOutcome.
 */
public final class KsAdLoader {

    public static void load(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, AdDispatcher dispatcher, String data, boolean cache) {
        // The splash listener gets only the first ad, wrapped by SplashAdImpl with its AdInfo2.
        KsLoadManager.loadSplashScreenAd(slot.getUnitId(), answer(LoadOutcome.splash(slot, "ks", dispatcher, listener), SplashAdImpl::new));
    }

    public static void load(final UnionAdSlot slot, AdDispatcher dispatcher, UnionDrawVideoAd.UnionDrawVideoAdListener listener, String data, boolean cache) {
        // The slot's ad count is how many draw ads are requested, and each ad is wrapped with the
        // slot's scene.
        KsLoadManager.loadDrawAd(slot.getUnitId(), slot.getAdCount(), answer(new LoadOutcome<>(slot, "ks", dispatcher, listener::onLoad, listener::onError),
                (ad, info) -> new UnionDrawVideoAdImpl(ad, info, slot.getScene(), slot)));
    }

    public static void loadFullScreen(UnionAdSlot slot, AdRequest request) {
        // The filled ad goes to the request's dispatcher rather than to a listener.
        KsLoadManager.loadFullScreenVideoAd(slot.getUnitId(), answer(LoadOutcome.fullScreen(slot, "ks", request), FullScreenVideoAdImpl::new));
    }

    /**
     * A Kuaishou load's listener: the answer goes to the outcome, each ad wrapped by wrap.
     */
    private static <N, T> KsLoadManager.LoadListener<N> answer(final LoadOutcome<T> outcome,
                                                               final BiFunction<N, AdInfo2, ? extends T> wrap) {
        return new KsLoadManager.LoadListener<N>() {
            @Override
            public void onError(int code, String msg) {
                outcome.failed(code, msg);
            }

            @Override
            public void onLoad(List<N> ads) {
                // wrap runs once per ad, each time with a fresh AdInfo2.
                outcome.loaded(ads, wrap);
            }
        };
    }
}
