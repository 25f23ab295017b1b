/*
 * Loads Baidu feed, splash and full-screen video ads for a slot's unit id. Feed and full-screen
 * loads use a BaiduNativeManager whose listener, built by answer, passes the ads to a LoadOutcome;
 * a wrap there turns each Baidu ad into the SDK's own type. The splash load instead uses a
 * SplashListener, which owns the SplashAdImpl that the Baidu SplashAd is attached to. Every load
 * takes its Context from AdUnionTool, so that tool must be set up first.
 */
package com.lannevel.union.sdk.adapter;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.SplashAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.lannevel.union.sdk.ads.AdRequest;
import com.lannevel.union.sdk.ads.FeedAdImpl;
import com.lannevel.union.sdk.ads.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.callback2.AdDispatcher;

import java.util.List;
import java.util.function.BiFunction;

/**
 * The Baidu ("ssp") adapter: the loads of its ads, each through a LoadOutcome. Slot type 1 loads
 * express feed ads, any other type self-rendered ones.
 */
public final class SspAdLoader {

    private static Context context() {
        return AdUnionTool.getAdTool().getContext();
    }

    public static void load(final UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdDispatcher dispatcher, String data, boolean cache) {
        // This outcome reports straight to the app's listener through method references, while the
        // splash and full-screen loads get theirs from LoadOutcome's factories.
        LoadOutcome<UnionFeedAd> outcome = new LoadOutcome<>(slot, "ssp", dispatcher, listener::onLoad, listener::onError);
        BaiduNativeManager manager = new BaiduNativeManager(context(), slot.getUnitId());
        manager.setBiddingListener(new BiddingNoopListener());
        // Slot type 1 asks for getAdCount express ads at the express width and height; any other
        // type, say 0, asks for self-rendered ads, whose title is copied into the info before
        // wrapping.
        if (slot.getSlotType() == 1) {
            manager.loadExpressAd(slot.getAdCount(), slot.getExpressViewWidth(), slot.getExpressViewHeight(),
                    answer(outcome, (ExpressResponse ad, AdInfo2 info) -> new FeedAdImpl(ad, info, true, slot)));
        } else {
            manager.loadFeedAd(slot.getAdCount(), answer(outcome, (NativeResponse ad, AdInfo2 info) -> {
                info.title = ad.getTitle();
                return new FeedAdImpl(ad, info, false, slot);
            }));
        }
    }

    public static void load(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdDispatcher dispatcher, String data, long timeout, boolean cache) {
        SplashListener splashListener = new SplashListener(slot, "ssp", listener, dispatcher);
        // The timeout in ms is narrowed to int, so a value above 2147483647 wraps around.
        SplashAd splashAd = new SplashAd(context(), slot.getUnitId(), splashListener, (int) timeout);
        // The Baidu ad is attached before load(), so it is already on the SplashAdImpl when the
        // fill reaches the outcome.
        splashListener.ad.setBdSplashAd(splashAd);
        splashAd.load();
    }

    public static void loadFullScreen(UnionAdSlot slot, AdRequest request) {
        new BaiduNativeManager(context(), slot.getUnitId()).loadFullScreenVideoAd(answer(LoadOutcome.fullScreen(slot, "ssp", request),
                (FullScreenVideoAd ad, AdInfo2 info) -> new FullScreenVideoAdImpl(ad, info)));
    }

    /**
     * A Baidu load's listener: the answer goes to the outcome, each ad wrapped by wrap.
     */
    private static <N, T> BaiduNativeManager.AdListener<N> answer(final LoadOutcome<T> outcome,
                                                                  final BiFunction<N, AdInfo2, ? extends T> wrap) {
        // Generic over the network's ad type N and the SDK's type T, so one listener shape serves
        // express, native and full-screen loads; each callback just forwards to the outcome and
        // keeps no state.
        return new BaiduNativeManager.AdListener<N>() {
            @Override
            public void onAdLoaded(List<N> ads) {
                outcome.loaded(ads, wrap);
            }

            @Override
            public void onAdFailed(int code, String message) {
                outcome.failed(code, message);
            }
        };
    }
}
