/*
 * Turns a network's answer into the project's callbacks. loaded wraps each network ad and passes
 * the list on, while failed chooses between moving the dispatcher on and reporting the error.
 * Adapters create one outcome per load and call loaded or failed from their network listener. The
 * factories fix the callbacks for splash, banner and full screen loads.
 */
package com.lannevel.union.sdk.adapter;

import android.view.View;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.lannevel.union.sdk.ads.AdRequest;
import com.lannevel.union.sdk.callback2.AdDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

/**
 * Where one load of a network adapter hands its outcome; every adapter load goes through one.
 * A fill: each ad of the network is wrapped, with an AdInfo2 of the slot, in the project's ad
 * class, the list goes to the listener, then a given dispatcher hears onLoadSuccess(). A network
 * error: a dispatcher that is not exhausted moves on from this platform (onPlatformReady), else
 * the listener hears onError, as AdxAdLoader does. loadFullScreen answers through its request's
 * dispatcher instead (fullScreen).
 */
final class LoadOutcome<T> {

    /**
     * The onError of a load listener.
     */
    interface ErrorListener {
        void onError(int code, String message);
    }

    private final UnionAdSlot slot;
    private final String platform;
    private final AdDispatcher dispatcher;
    /**
     * Receives the wrapped list; the factories' versions read only its first element, so they rely
     * on a non-empty fill.
     */
    private final Consumer<List<T>> onLoad;
    private final ErrorListener onError;

    /**
     * platform: the network's name ("tt", "gdt", "ssp", ...), the ads' source; dispatcher may be
     * null.
     */
    LoadOutcome(UnionAdSlot slot, String platform, AdDispatcher dispatcher, Consumer<List<T>> onLoad, ErrorListener onError) {
        this.slot = slot;
        this.platform = platform;
        this.dispatcher = dispatcher;
        this.onLoad = onLoad;
        this.onError = onError;
    }

    /**
     * The outcome of a loadFullScreen: the filled ad goes to the request's dispatcher (onEvent);
     * on an error the dispatcher handles it (handleLoadError) or, while it does not, moves on from
     * this platform (onPlatformError).
     */
    static LoadOutcome<UnionRewardVideoAd> fullScreen(UnionAdSlot slot, final String platform, AdRequest request) {
        final AdDispatcher dispatcher = request.dispatcher;
        // The dispatcher is passed as null here, so loaded never calls onLoadSuccess and failed
        // always takes this lambda. An error goes to handleLoadError and, when that returns false,
        // to onPlatformError with this platform's name.
        return new LoadOutcome<>(slot, platform, null, ads -> dispatcher.onEvent(ads.get(0)), (code, message) -> {
            if (!dispatcher.handleLoadError(code, message)) {
                dispatcher.onPlatformError(platform);
            }
        });
    }

    /**
     * The outcome of a splash load: the listener gets the one ad.
     */
    static LoadOutcome<UnionSplashAd> splash(UnionAdSlot slot, String platform, AdDispatcher dispatcher, final UnionSplashAd.UnionSplashAdListener listener) {
        return new LoadOutcome<>(slot, platform, dispatcher, ads -> listener.onLoad(ads.get(0)), listener::onError);
    }

    /**
     * The onLoad of a banner load made as an express feed load: the banner listener gets the
     * first ad, whose view renders when the banner view is asked for.
     */
    static Consumer<List<UnionFeedAd>> banner(final UnionBannerAd.UnionBannerAdListener listener) {
        return ads -> {
            // Only the first ad becomes the banner; the other ads of the fill are not passed on.
            final UnionFeedAd ad = ads.get(0);
            listener.onLoad(() -> {
                // The view is taken before render binds the ad, and every getBannerView call
                // renders again.
                View view = ad.getFeedAdView();
                ad.render();
                return view;
            });
        };
    }

    /**
     * A fill: wrap makes the project's ad of each network ad and its AdInfo2.
     */
    <N> void loaded(List<N> ads, BiFunction<N, AdInfo2, ? extends T> wrap) {
        List<T> wrapped = new ArrayList<>();
        for (N ad : ads) {
            // adInfo() runs once per ad, so each wrapper gets its own AdInfo2, and a wrap that
            // sets a field such as the title affects only that ad.
            wrapped.add(wrap.apply(ad, adInfo()));
        }
        // The listener hears of the fill before the dispatcher's onLoadSuccess.
        onLoad.accept(wrapped);
        if (dispatcher != null) {
            dispatcher.onLoadSuccess();
        }
    }

    void failed(int code, String message) {
        // With a dispatcher that is not exhausted, the code and message are not passed on; only
        // onPlatformReady hears of the failure. With a null or exhausted dispatcher, the listener
        // gets the network's code and message, or -1 when Pangle was not initialized.
        if (dispatcher != null && !dispatcher.isExhausted()) {
            dispatcher.onPlatformReady(platform);
        } else {
            onError.onError(code, message);
        }
    }

    /**
     * What the slot tells of the ad: ids, price and waterfall place, source, lifetime, view size.
     */
    private AdInfo2 adInfo() {
        AdInfo2 info = new AdInfo2(slot.getSlotId(), slot.getUnitId());
        info.unitId = slot.getUnitId();
        info.cpm = slot.getCpm();
        info.wfSort = slot.getWf_sort();
        info.source = platform;
        info.validMillis = slot.getValid_time();
        info.width = slot.getExpressViewWidth();
        info.height = slot.getExpressViewHeight();
        info.templateStyle = slot.getTemplate();
        return info;
    }
}
