/*
 * Video listener for TT draw ads in scenes 1 to 3. It passes each playback event to
 * impl.videoListener, reports completion, pauses and errors, and times the play in
 * impl.playStartMillis. In scene 1 it also runs the countdown: start sets impl.remainingMillis to
 * the ad duration and stores a TtDrawCountdownTimer in the static
 * UnionDrawVideoAdImpl.countdownTimer, pause cancels it, and continue starts a new one from the
 * time left.
 */
package com.lannevel.union.sdk.ads;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.report.AdEventReporter;

final class TtDrawVideoListener implements TTFeedAd.VideoAdListener {
    final UnionDrawVideoAdImpl impl;

    TtDrawVideoListener(UnionDrawVideoAdImpl unionDrawVideoAdImpl) {
        this.impl = unionDrawVideoAdImpl;
    }

    @Override
    public void onVideoLoad(TTFeedAd ad) {
        if (impl.videoListener != null) {
            impl.videoListener.onVideoLoad();
        }
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        if (impl.videoListener != null) {
            impl.videoListener.onVideoError(errorCode, extraCode);
        }
        // The error report uses the tt tag and joins both codes with a colon, so codes 2 and 5
        // give 2:5.
        AdEventReporter.reportError(impl.adInfo.unitId, "tt", 60009, errorCode + ":" + extraCode);
    }

    @Override
    public void onVideoAdStartPlay(TTFeedAd ad) {
        impl.playStartMillis = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdStartPlay();
        }
        if (impl.scene == 1 && impl.adInfo != null && impl.adInfo.durationMillis > 0) {
            // The field is shared by every instance, so any countdown still stored, from this ad
            // or another, is cancelled before the new one replaces it.
            if (UnionDrawVideoAdImpl.countdownTimer != null) {
                UnionDrawVideoAdImpl.countdownTimer.cancel();
                UnionDrawVideoAdImpl.countdownTimer = null;
            }
            // Each start resets the countdown to the full adInfo duration, even if an earlier one
            // had already ticked down.
            impl.remainingMillis = (long) impl.adInfo.durationMillis;
            UnionDrawVideoAdImpl.countdownTimer = new TtDrawCountdownTimer(this, impl.remainingMillis);
            UnionDrawVideoAdImpl.countdownTimer.start();
        }
    }

    @Override
    public void onVideoAdComplete(TTFeedAd ad) {
        AdEventReporter.reportVideoComplete(impl.adInfo);
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ad) {
        // Played time is the gap since the last start or continue: started at 20000 and paused at
        // 26000 reports 6000 ms.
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
    public void onVideoAdContinuePlay(TTFeedAd ad) {
        impl.playStartMillis = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdContinuePlay();
        }
        // Scene 1 restarts the countdown from what the pause kept.
        if (impl.scene == 1 && impl.adInfo != null && impl.remainingMillis > 0) {
            if (UnionDrawVideoAdImpl.countdownTimer != null) {
                UnionDrawVideoAdImpl.countdownTimer.cancel();
            }
            UnionDrawVideoAdImpl.countdownTimer = new TtDrawCountdownTimer(this, impl.remainingMillis);
            UnionDrawVideoAdImpl.countdownTimer.start();
        }
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        if (impl.videoListener != null) {
            impl.videoListener.onProgressUpdate(current, duration);
        }
    }
}
