/*
 * Drives the TT detail card after render starts the entry animator: the animation's start
 * schedules the action button to appear and then be selected, and its end slides the detail card
 * in. All view access goes through impl.drawHolder, which release() nulls.
 */
package com.lannevel.union.sdk.ads;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

final class CardEntryAnimatorListener implements Animator.AnimatorListener {
    final UnionDrawVideoAdImpl impl;

    CardEntryAnimatorListener(UnionDrawVideoAdImpl unionDrawVideoAdImpl) {
        this.impl = unionDrawVideoAdImpl;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        new Handler().postDelayed(new ShowButtonsTask(this), 3000);
        new Handler().postDelayed(new SelectButtonTask(this), 5000);
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        // release() clears drawHolder before it cancels the animation.
        if (impl.drawHolder == null) {
            return;
        }
        impl.drawHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
        // render parks the card at translationX -1000 px, so this moves it 1000 px right to 0 over
        // 300 ms.
        impl.drawHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
    }
}
