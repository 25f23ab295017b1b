/*
 * Connects the project to the GDT SDK on the tool's context. Most loads build a LoadOutcome,
 * create the matching GDT loader with a listener that wraps each returned ad, and start it; an
 * AdError goes to failed. Express feed loads also keep their wrappers, so that later render,
 * exposure and click callbacks, which name only the view, reach the right feed ad's listener.
 * Splash ads are only fetched on load and are shown later through show.
 */
package com.lannevel.union.sdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.lannevel.union.sdk.ads.AdRequest;
import com.lannevel.union.sdk.ads.FeedAdImpl;
import com.lannevel.union.sdk.ads.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.ads.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.callback2.AdDispatcher;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * The GDT (Tencent) adapter: the loads of its ads, each through a LoadOutcome, and showing its
 * splash ads. load gives express feed ads (banners are express ads too), loadNative self-rendered
 * ones; its draw ads are self-rendered.
 */
public final class GdtAdLoader {

    private static Context context() {
        return AdUnionTool.getAdTool().getContext();
    }

    public static void load(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener, AdDispatcher dispatcher, String data, boolean cache) {
        // Banners reuse the express path; the banner listener gets the first ad.
        loadExpress(slot, new LoadOutcome<>(slot, "gdt", dispatcher, LoadOutcome.banner(listener), listener::onError));
    }

    public static void load(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdDispatcher dispatcher, String data, long timeout, boolean cache) {
        SplashListener splashListener = new SplashListener(slot, "gdt", listener, dispatcher);
        // The timeout is cast to int. The SplashAD needs the listener at construction, so the
        // wrapper inside the listener can only receive the SplashAD afterwards.
        SplashAD splashAD = new SplashAD(context(), slot.getUnitId(), splashListener, (int) timeout);
        splashListener.ad.setSplashAd(splashAD);
        // Fetches without showing; show later puts the ad into the host's container.
        splashAD.fetchAdOnly();
    }

    public static void load(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdDispatcher dispatcher, String data, boolean cache) {
        loadExpress(slot, new LoadOutcome<>(slot, "gdt", dispatcher, listener::onLoad, listener::onError));
    }

    public static void loadNative(final UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdDispatcher dispatcher, String data, boolean cache) {
        // Self-rendered ads get the slot in the constructor and their AdInfo2 afterwards; that
        // AdInfo2 already holds the title set in loadUnified.
        loadUnified(slot, new LoadOutcome<>(slot, "gdt", dispatcher, listener::onLoad, listener::onError), (ad, info) -> {
            FeedAdImpl feedAd = new FeedAdImpl(ad, slot);
            feedAd.setAdInfo(info);
            return feedAd;
        });
    }

    public static void load(final UnionAdSlot slot, AdDispatcher dispatcher, UnionDrawVideoAd.UnionDrawVideoAdListener listener, String data, boolean cache) {
        // Draw ads use the same self-rendered loader as loadNative and are built with the slot's
        // scene.
        loadUnified(slot, new LoadOutcome<>(slot, "gdt", dispatcher, listener::onLoad, listener::onError),
                (ad, info) -> new UnionDrawVideoAdImpl(ad, info, slot.getScene(), slot));
    }

    public static void loadFullScreen(UnionAdSlot slot, AdRequest request) {
        final LoadOutcome<UnionRewardVideoAd> outcome = LoadOutcome.fullScreen(slot, "gdt", request);
        // The list lets the listener, which is written before the interstitial exists, reach it.
        // onADReceive hands the one-element list to loaded, so the dispatcher gets that
        // interstitial wrapped as a FullScreenVideoAdImpl.
        final List<UnifiedInterstitialAD> ads = new ArrayList<>();
        ads.add(new UnifiedInterstitialAD(context(), slot.getUnitId(), new UnifiedInterstitialAD.UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                outcome.loaded(ads, FullScreenVideoAdImpl::new);
            }

            @Override
            public void onNoAD(AdError error) {
                outcome.failed(error.getErrorCode(), error.getErrorMsg());
            }
        }));
        // The full screen load starts only once the interstitial is in the list, so onADReceive
        // always finds it there.
        ads.get(0).loadFullScreenAD();
    }

    /**
     * Express ads tell the loader's listener of their rendering, showing and clicks; these go to
     * the interaction listener of the feed ad that wraps the view.
     */
    private static void loadExpress(UnionAdSlot slot, final LoadOutcome<UnionFeedAd> outcome) {
        new NativeExpressAD(context(), slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            // Holds the wrappers of this one load only; each express load has its own listener and
            // its own list.
            private final List<FeedAdImpl> ads = new ArrayList<>();

            @Override
            public void onADLoaded(List<NativeExpressADView> views) {
                outcome.loaded(views, (view, info) -> {
                    FeedAdImpl feedAd = new FeedAdImpl(view);
                    feedAd.setAdInfo(info);
                    // Kept so that listenerOf can map the view of a later callback to this
                    // wrapper.
                    ads.add(feedAd);
                    return feedAd;
                });
            }

            @Override
            public void onNoAD(AdError error) {
                outcome.failed(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                // A view with no wrapper, or a wrapper without a listener, gives null, and the
                // event is then dropped.
                UnionFeedAd.InteractionListener listener = listenerOf(view);
                if (listener != null) {
                    listener.onAdRender(view);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                UnionFeedAd.InteractionListener listener = listenerOf(view);
                if (listener != null) {
                    listener.onAdShow(view);
                }
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                UnionFeedAd.InteractionListener listener = listenerOf(view);
                if (listener != null) {
                    listener.onAdClick(view);
                }
            }

            private UnionFeedAd.InteractionListener listenerOf(NativeExpressADView view) {
                // A linear search by identity, so its cost grows with the number of ads this load
                // returned.
                for (FeedAdImpl ad : ads) {
                    if (ad.getGdtExpressFeedAd() == view) {
                        return ad.getInteractionListener();
                    }
                }
                return null;
            }
        }).loadAD(slot.getAdCount());
    }

    private static <T> void loadUnified(final UnionAdSlot slot, final LoadOutcome<T> outcome,
                                        final BiFunction<NativeUnifiedADData, AdInfo2, ? extends T> wrap) {
        // The loader is made and started in one expression, and the slot's ad count is how many
        // ads are requested.
        new NativeUnifiedAD(context(), slot.getUnitId(), new NativeUnifiedAD.NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                outcome.loaded(ads, (ad, info) -> {
                    // Copies the title into the AdInfo2 before wrap runs, for both feed and draw
                    // ads.
                    info.title = ad.getTitle();
                    return wrap.apply(ad, info);
                });
            }

            @Override
            public void onNoAD(AdError error) {
                outcome.failed(error.getErrorCode(), error.getErrorMsg());
            }
        }).loadData(slot.getAdCount());
    }

    public static void show(ViewGroup container, SplashAD splashAD, AdInfo2 adInfo) {
        // Shows the SplashAD that load fetched inside the host's container.
        splashAD.showAd(container);
    }
}
