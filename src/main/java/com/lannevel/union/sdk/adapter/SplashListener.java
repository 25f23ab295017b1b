/*
 * Bridges the callbacks of several splash SDKs onto one SplashAdImpl. Load answers end in a
 * LoadOutcome. Events of the shown ad are first reported through AdEventReporter and then passed
 * to the ad's interaction listener, if the app set one. Many SDK callbacks funnel into a few
 * methods: every fill goes to onADLoaded(), and events go to onAdShow, onAdClick, onAdDismissed or
 * onAdTimeOver. The one-argument constructor leaves no outcome, so that listener may receive
 * interaction callbacks only.
 */
package com.lannevel.union.sdk.adapter;

import android.view.View;

import com.baidu.mobads.sdk.api.SplashAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.SplashAdImpl;
import com.lannevel.union.sdk.callback2.AdDispatcher;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;
import com.sigmob.windad.Splash.WindSplashAD;

import java.util.Collections;

/**
 * The load listener of a GDT, Baidu or Sigmob splash ad, whose network tells the same listener of
 * the shown ad's events, and the interaction listener of a noah one: the fill goes to the load's
 * outcome as the SplashAdImpl; shows, clicks, dismissals (a skip) and time-overs go to that ad's
 * interaction listener as they come, reported as SplashAdImpl reports those of the other networks.
 */
final class SplashListener implements SplashAD.SplashADListener, SplashAd.SplashAdListener,
        WindSplashAD.WindSplashADListener, LiquidSplashAd.InteractionListener {
    /**
     * The ad the load fills; the loader hands it the network's splash ad.
     */
    final SplashAdImpl ad;
    /**
     * Null when built for an ad whose load was answered elsewhere; every load callback
     * dereferences it, so those callbacks must come only to listeners built with a slot.
     */
    private final LoadOutcome<UnionSplashAd> outcome;

    SplashListener(UnionAdSlot slot, String platform, final UnionSplashAd.UnionSplashAdListener listener, AdDispatcher dispatcher) {
        this.ad = new SplashAdImpl(platform);
        this.outcome = LoadOutcome.splash(slot, platform, dispatcher, listener);
    }

    /**
     * Only the shown ad's events, for an ad whose load answered elsewhere (noah).
     */
    SplashListener(SplashAdImpl ad) {
        this.ad = ad;
        this.outcome = null;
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
        // The single ad goes in as a one-item list, so the outcome's wrap receives the same
        // SplashAdImpl this listener reports events for; the wrap only sets its info and returns
        // it.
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
    public void onSplashAdLoadSuccess(WindSplashAD windSplashAd) {
        // The WindSplashAD is stored before the fill is reported, so whoever receives the
        // SplashAdImpl from the outcome can already show it.
        ad.windSplashAd = windSplashAd;
        onADLoaded();
    }

    @Override
    public void onSplashAdLoadFail(int code, String msg) {
        outcome.failed(code, msg);
    }

    @Override
    public void onSplashAdShow() {
        onAdShow(null);
    }

    @Override
    public void onSplashAdClick() {
        onAdClick(null);
    }

    @Override
    public void onAdPresent() {
        onAdShow(null);
    }

    /**
     * The report goes out whether or not the app set a listener, and before that listener runs;
     * the null check lets an app show the ad without listening.
     */
    @Override
    public void onAdShow(View view) {
        AdEventReporter.reportShow(ad.getAdInfo());
        if (ad.getInteractionListener() != null) {
            ad.getInteractionListener().onAdShow(view);
        }
    }

    @Override
    public void onAdClick() {
        onAdClick(null);
    }

    @Override
    public void onAdClick(View view) {
        AdEventReporter.reportClick(ad.getAdInfo());
        if (ad.getInteractionListener() != null) {
            ad.getInteractionListener().onAdClick(view);
        }
    }

    @Override
    public void onAdSkip() {
        onAdDismissed();
    }

    @Override
    public void onAdTimeOver() {
        AdEventReporter.reportTimeOver(ad.getAdInfo());
        if (ad.getInteractionListener() != null) {
            ad.getInteractionListener().onAdTimeOver();
        }
    }

    /**
     * GDT's dismissal and noah's skip both end here, so both are reported and forwarded as a skip.
     */
    @Override
    public void onAdDismissed() {
        AdEventReporter.reportSkip(ad.getAdInfo());
        if (ad.getInteractionListener() != null) {
            ad.getInteractionListener().onAdSkip();
        }
    }
}
