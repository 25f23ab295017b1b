/*
 * Forwards KS draw ad events to the listeners held by UnionDrawVideoAdImpl and reports them
 * through AdEventReporter. Start, pause and resume also time the play in impl.playStartMillis, and
 * in scene 1 run a one-second countdown whose time left lives in impl.remainingMillis. The
 * countdown sits in the static UnionDrawVideoAdImpl.countdownTimer, so starting one here cancels
 * whatever countdown is already stored there.
 */
package com.lannevel.union.sdk.ads;

import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.manager.PreloadManager;

final class KsAdInteractionListener implements KsDrawAd.AdInteractionListener {
    final UnionDrawVideoAdImpl impl;

    KsAdInteractionListener(UnionDrawVideoAdImpl unionDrawVideoAdImpl) {
        this.impl = unionDrawVideoAdImpl;
    }

    @Override
    public void onAdClicked() {
        if (impl.interactionListener != null) {
            impl.interactionListener.onAdClick(null, 0);
        }
        AdEventReporter.reportClick(impl.adInfo);
    }

    @Override
    public void onAdShow() {
        if (impl.interactionListener != null) {
            impl.interactionListener.onAdShow(null, 0);
        }
        AdEventReporter.reportShow(impl.adInfo);
        AdEventReporter.reportExpose(impl.adInfo);
        PreloadManager.getInstance().preloadDrawAdWf(impl.adSlot);
    }

    @Override
    public void onVideoPlayStart() {
        impl.playStartMillis = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdStartPlay();
        }
        // Only scene 1 with a positive ad duration gets a countdown; a duration of 15000 starts
        // the timer with 15000 ms, the full length, on every start.
        if (impl.scene == 1 && impl.adInfo != null && impl.adInfo.durationMillis > 0) {
            if (UnionDrawVideoAdImpl.countdownTimer != null) {
                UnionDrawVideoAdImpl.countdownTimer.cancel();
                UnionDrawVideoAdImpl.countdownTimer = null;
            }
            impl.remainingMillis = (long)impl.adInfo.durationMillis;
            UnionDrawVideoAdImpl.countdownTimer =  new KsPlayCountdownTimer(KsAdInteractionListener.this, impl.remainingMillis);
            UnionDrawVideoAdImpl.countdownTimer.start();
        }
    }

    @Override
    public void onVideoPlayEnd() {
        AdEventReporter.reportVideoComplete(impl.adInfo);
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public void onVideoPlayError() {
        if (impl.videoListener != null) {
            impl.videoListener.onVideoError(403, 403);
        }
        AdEventReporter.reportError(impl.adInfo.unitId, "ks", 60009, "403:403");

    }

    @Override
    public void onVideoPlayPause() {
        // Played time is the gap since the last start or resume: started at 10000 and paused at
        // 14500 reports 4500 ms.
        AdEventReporter.reportVideoPause(impl.adInfo, System.currentTimeMillis() - impl.playStartMillis);
        impl.playStartMillis = 0;
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdPaused();
        }
        if (UnionDrawVideoAdImpl.countdownTimer != null) {
            UnionDrawVideoAdImpl.countdownTimer.cancel();
        }
    }

    @Override
    public void onVideoPlayResume() {
        impl.playStartMillis = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdContinuePlay();
        }
        // The same scene and adInfo checks as start apply, so a resume outside scene 1 never
        // starts a timer, and a remainingMillis of 0 skips it too.
        if (impl.scene == 1 && impl.adInfo != null && impl.remainingMillis > 0) {
            if (UnionDrawVideoAdImpl.countdownTimer != null) {
                UnionDrawVideoAdImpl.countdownTimer.cancel();
                UnionDrawVideoAdImpl.countdownTimer = null;
            }
            UnionDrawVideoAdImpl.countdownTimer = new KsResumeCountdownTimer(this, impl.remainingMillis);
            UnionDrawVideoAdImpl.countdownTimer.start();
        }
    }
}
