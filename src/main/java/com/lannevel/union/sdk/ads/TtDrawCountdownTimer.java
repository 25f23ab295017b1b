/*
 * One-second countdown for TT draw ads in scene 1: each tick saves the time left in
 * impl.remainingMillis and shows whole seconds on the TT time label, so 9999 ms reads 9s.
 */
package com.lannevel.union.sdk.ads;

import android.os.CountDownTimer;

final class TtDrawCountdownTimer extends CountDownTimer {
    final TtDrawVideoListener listener;

    TtDrawCountdownTimer(TtDrawVideoListener ttDrawVideoListener, long millisInFuture) {
        super(millisInFuture, 1000);
        this.listener = ttDrawVideoListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // Saved before the label write, so an exception from that write, which is dropped,
            // still leaves it current.
            listener.impl.remainingMillis = millisUntilFinished;
            if (millisUntilFinished < 0) {
                listener.impl.ttHolder.ad_video_time.setText("0s");
            } else {
                listener.impl.ttHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onFinish() {
    }
}
