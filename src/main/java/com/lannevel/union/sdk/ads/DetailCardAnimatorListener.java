/*
 * Runs when the detail card's close slide ends and brings ll_ad_detail back to translationX 0 over
 * 300 ms.
 */
package com.lannevel.union.sdk.ads;

import android.animation.Animator;

final class DetailCardAnimatorListener implements Animator.AnimatorListener {
    final CloseDetailCardListener listener;

    DetailCardAnimatorListener(CloseDetailCardListener closeDetailCardListener) {
        this.listener = closeDetailCardListener;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        // View.animate() returns the same animator for the card each time, so this listener also
        // sees the card's later slide-in to 0; only an end at exactly -1000, the closed spot,
        // moves ll_ad_detail.
        if (listener.impl.drawHolder.rl_ad_detail_card.getTranslationX() == -1000.0f) {
            listener.impl.drawHolder.ll_ad_detail.animate().translationX(0.0f).setDuration(300L).start();
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
    }
}
