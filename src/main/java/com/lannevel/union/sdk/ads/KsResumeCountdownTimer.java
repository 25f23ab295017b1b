package com.lannevel.union.sdk.ads;

import android.os.CountDownTimer;

/**
 * Countdown restarted on resume from remainingMillis; otherwise the same as KsPlayCountdownTimer.
 */
final class KsResumeCountdownTimer extends CountDownTimer {
    final KsAdInteractionListener listener;

    KsResumeCountdownTimer(KsAdInteractionListener ksAdInteractionListener, long millisInFuture) {
        super(millisInFuture, 1000);
        this.listener = ksAdInteractionListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // Each tick keeps the time left in remainingMillis, so a further pause and resume
            // starts from the new value.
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
