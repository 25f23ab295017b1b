/*
 * One-second countdown for KS scene 1 playback: each tick stores the time left in
 * impl.remainingMillis, then writes whole seconds to the KS time label, so 14600 ms shows 14s.
 */
package com.lannevel.union.sdk.ads;

import android.os.CountDownTimer;

final class KsPlayCountdownTimer extends CountDownTimer {
    final KsAdInteractionListener listener;

    KsPlayCountdownTimer(KsAdInteractionListener ksAdInteractionListener, long millisInFuture) {
        super(millisInFuture, 1000);
        this.listener = ksAdInteractionListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // Stored before the label write, so it stays current even when that write throws and
            // the exception is dropped.
            listener.impl.remainingMillis = millisUntilFinished;
            if (millisUntilFinished < 0) {
                listener.impl.ksHolder.ad_video_time.setText("0s");
            } else {
                listener.impl.ksHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onFinish() {
    }
}
