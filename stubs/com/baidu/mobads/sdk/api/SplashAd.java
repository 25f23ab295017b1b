/*
 * Stand-in for the Baidu Mobads SDK's splash ad, com.baidu.mobads.sdk.api.SplashAd: load() answers
 * at once, onADLoaded or, for an empty ad place id, onAdFailed. show() puts a plain view of the ad
 * into the container; its showing calls onAdPresent, a click on it onAdClick.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import standin.AdViews;

public class SplashAd {
    private final String adPlaceId;
    private final SplashAdListener listener;

    /** Told the outcome of the load and the events of the shown ad. */
    public interface SplashAdListener {
        void onADLoaded();

        void onAdFailed(String reason);

        void onAdPresent();

        void onAdClick();

        /**
         * Never called here, since the view has no skip control; the real splash calls it when the
         * ad closes.
         */
        void onAdDismissed();
    }

    /** The stand-in answers at once, so the timeout (ms) never runs out. */
    public SplashAd(Context context, String adPlaceId, SplashAdListener listener, int timeout) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        AdViews.load(adPlaceId, 1, id -> this, ads -> listener.onADLoaded(),
                () -> listener.onAdFailed("ad place id is empty"));
    }

    public boolean isReady() {
        return true;
    }

    public void show(ViewGroup container) {
        container.addView(AdViews.text(container.getContext(), "Baidu splash ad " + adPlaceId,
                v -> listener.onAdClick(), listener::onAdPresent));
    }
}
