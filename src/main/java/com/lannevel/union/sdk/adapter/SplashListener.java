package com.lannevel.union.sdk.adapter;

import com.baidu.mobads.sdk.api.SplashAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.SplashAdImpl;
import com.lannevel.union.sdk.callback2.AdDispatcher;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;

import java.util.Collections;

/**
 * The load listener of a GDT or Baidu splash ad, whose network tells the same listener of the
 * shown ad's events: the fill goes to the load's outcome as the SplashAdImpl; shows, clicks and
 * dismissals (a skip) go to that ad's interaction listener, reported as SplashAdImpl reports those
 * of the other networks.
 */
final class SplashListener implements SplashAD.SplashADListener, SplashAd.SplashAdListener {
    /**
     * The ad the load fills; the loader hands it the network's splash ad.
     */
    final SplashAdImpl ad;
    private final LoadOutcome<UnionSplashAd> outcome;

    SplashListener(UnionAdSlot slot, String platform, final UnionSplashAd.UnionSplashAdListener listener, AdDispatcher dispatcher) {
        this.ad = new SplashAdImpl(platform);
        this.outcome = new LoadOutcome<>(slot, platform, dispatcher, ads -> listener.onLoad(ads.get(0)), listener::onError);
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        onADLoaded();
    }

    @Override
    public void onNoAD(AdError error) {
        outcome.failed(error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onADPresent() {
        onAdPresent();
    }

    @Override
    public void onADClicked() {
        onAdClick();
    }

    @Override
    public void onADDismissed() {
        onAdDismissed();
    }

    @Override
    public void onADLoaded() {
        outcome.loaded(Collections.singletonList(ad), (splashAd, info) -> {
            splashAd.setAdInfo(info);
            return splashAd;
        });
    }

    @Override
    public void onAdFailed(String reason) {
        outcome.failed(-1, reason);
    }

    @Override
    public void onAdPresent() {
        AdEventReporter.reportShow(ad.getAdInfo());
        if (ad.getInteractionListener() != null) {
            ad.getInteractionListener().onAdShow(null);
        }
    }

    @Override
    public void onAdClick() {
        AdEventReporter.reportClick(ad.getAdInfo());
        if (ad.getInteractionListener() != null) {
            ad.getInteractionListener().onAdClick(null);
        }
    }

    @Override
    public void onAdDismissed() {
        AdEventReporter.reportSkip(ad.getAdInfo());
        if (ad.getInteractionListener() != null) {
            ad.getInteractionListener().onAdSkip();
        }
    }
}
