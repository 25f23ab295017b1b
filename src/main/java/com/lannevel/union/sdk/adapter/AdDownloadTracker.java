/*
 * Connects the project to the Pangle SDK. init starts the SDK. Each load builds a LoadOutcome, and
 * request then makes the Pangle call through a TTAdNative whose listener wraps each returned ad in
 * the project's ad class. Loads depend on init having succeeded, because request checks
 * InitStatus.initialized first and fails otherwise. Banner loads reuse the express feed path, and
 * track fires the tracking URLs it is given.
 */
package com.lannevel.union.sdk.adapter;

import android.content.Context;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.lannevel.union.sdk.ads.AdRequest;
import com.lannevel.union.sdk.ads.FeedAdImpl;
import com.lannevel.union.sdk.ads.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.ads.SplashAdImpl;
import com.lannevel.union.sdk.ads.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.callback2.AdDispatcher;
import com.lannevel.union.sdk.manager.ExposureTracker;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

/**
 * The Pangle (tt) adapter: the SDK's init, the loads of its ads (each through a LoadOutcome) and
 * the download tracking of its ads. Slot type 1 loads express feed ads; banners are express ads.
 */
public final class AdDownloadTracker {

    /**
     * Starts the Pangle SDK with the host's tt app id: it asks TtCustomController what it may read
     * and is handed, keeps DownloadInstallListener, and tells SdkInitCallback the result, which
     * sets InitStatus.initialized and tells the host's controller. The ByteDance convert SDK gets
     * the OAID supplier.
     */
    public static void init(Context context) {
        AdUnionTool tool = AdUnionTool.getAdTool();
        BDConvert.init(context, new OaidSupplier());
        TTAdSdk.init(context, tool.getAppId("tt"), new TtCustomController(), new DownloadInstallListener(context),
                new SdkInitCallback(tool.getCustomController()));
    }

    public static void load(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener, AdDispatcher dispatcher, String data, boolean cache) {
        // The banner listener gets the first express ad as a banner, and errors reach its onError
        // directly.
        loadExpress(slot, new LoadOutcome<>(slot, "tt", dispatcher, LoadOutcome.banner(listener), listener::onError));
    }

    public static void load(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdDispatcher dispatcher, String data, long timeout, boolean cache) {
        // The long timeout is cast to int for Pangle, so 3000L passes as 3000; the splash listener
        // receives only the first ad.
        request(LoadOutcome.splash(slot, "tt", dispatcher, listener),
                (CSJSplashAd ad, AdInfo2 info) -> new SplashAdImpl(ad, info),
                (adNative, answer) -> adNative.loadSplashAd(slot.getUnitId(), (int) timeout, answer));
    }

    public static void load(final UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdDispatcher dispatcher, String data, boolean cache) {
        LoadOutcome<UnionFeedAd> outcome = new LoadOutcome<>(slot, "tt", dispatcher, listener::onLoad, listener::onError);
        // Slot type 1 takes the express path and returns, so only other slot types make a
        // self-rendered loadFeedAd request.
        if (slot.getSlotType() == 1) {
            loadExpress(slot, outcome);
            return;
        }
        request(outcome, (TTFeedAd ad, AdInfo2 info) -> {
            // The title is copied here because adInfo() fills in only what the slot gives.
            info.title = ad.getTitle();
            return new FeedAdImpl(ad, info, slot);
        }, (adNative, answer) -> adNative.loadFeedAd(slot.getUnitId(), slot.getAdCount(), answer));
    }

    public static void load(final UnionAdSlot slot, AdDispatcher dispatcher, UnionDrawVideoAd.UnionDrawVideoAdListener listener, String data, boolean cache) {
        // Draw ads get their title set in the AdInfo2, just as self-rendered feed ads do.
        request(new LoadOutcome<>(slot, "tt", dispatcher, listener::onLoad, listener::onError), (TTDrawFeedAd ad, AdInfo2 info) -> {
            info.title = ad.getTitle();
            return new UnionDrawVideoAdImpl(ad, info, slot);
        }, (adNative, answer) -> adNative.loadDrawFeedAd(slot.getUnitId(), slot.getAdCount(), answer));
    }

    public static void loadFullScreen(UnionAdSlot slot, AdRequest request) {
        // The outcome sends the ad to the request's dispatcher, so the filled ad reaches it as a
        // FullScreenVideoAdImpl.
        request(LoadOutcome.fullScreen(slot, "tt", request), (TTFullScreenVideoAd ad, AdInfo2 info) -> new FullScreenVideoAdImpl(ad, info),
                (adNative, answer) -> adNative.loadFullScreenVideoAd(slot.getUnitId(), answer));
    }

    private static void loadExpress(final UnionAdSlot slot, LoadOutcome<UnionFeedAd> outcome) {
        // Express ads are requested at the slot's express width and height, and each is wrapped
        // with the true flag, unlike self-rendered feed ads.
        request(outcome, (TTNativeExpressAd ad, AdInfo2 info) -> new FeedAdImpl(ad, info, true, slot),
                (adNative, answer) -> adNative.loadNativeExpressAd(slot.getUnitId(), slot.getAdCount(),
                        slot.getExpressViewWidth(), slot.getExpressViewHeight(), answer));
    }

    /**
     * Asks Pangle for ads: load makes the request with a listener that hands the answer to the
     * outcome, each ad wrapped by wrap. Before the SDK's init has succeeded
     * (InitStatus.initialized) nothing is asked and the load fails.
     */
    private static <N, T> void request(final LoadOutcome<T> outcome, final BiFunction<N, AdInfo2, ? extends T> wrap,
                                       BiConsumer<TTAdNative, TTAdNative.AdListener<N>> load) {
        // SdkInitCallback sets InitStatus.initialized. A load made before that gets code -1; with
        // a dispatcher that is not exhausted, this moves on from Pangle instead of reaching the
        // listener.
        if (!InitStatus.initialized) {
            outcome.failed(-1, "穿山甲SDK未初始化");
            return;
        }
        // Every request makes a new TTAdNative on the tool's context; load picks which Pangle call
        // runs and passes this listener to it.
        load.accept(new TTAdNative(AdUnionTool.getAdTool().getContext()), new TTAdNative.AdListener<N>() {
            @Override
            public void onError(int code, String message) {
                outcome.failed(code, message);
            }

            @Override
            public void onAdLoad(List<N> ads) {
                // loaded gives each ad its own AdInfo2, so wrap may set fields such as the title
                // without touching the other ads.
                outcome.loaded(ads, wrap);
            }
        });
    }

    /**
     * Fires each download tracking URL of the ad once its download has finished.
     */
    public static void track(List<String> trackUrls, AdInfo2 adInfo) {
        // A null list does nothing; otherwise each URL goes to ExposureTracker in list order, and
        // an empty list fires none.
        if (trackUrls == null) {
            return;
        }
        for (String url : trackUrls) {
            ExposureTracker.track(url);
        }
    }
}
