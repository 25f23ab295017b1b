/*
 * Reveals a hidden ad info container by sliding it up from one of its own heights below into place
 * over 400 ms, half a second after this runs.
 */
package com.lannevel.union.sdk.ads;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

final class SlideInRunnable implements Runnable {
    final RelativeLayout layout;
    final UnionDrawVideoAdImpl impl;

    SlideInRunnable(UnionDrawVideoAdImpl unionDrawVideoAdImpl, RelativeLayout relativeLayout) {
        this.impl = unionDrawVideoAdImpl;
        this.layout = relativeLayout;
    }

    @Override
    public void run() {
        if (layout != null) {
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(400);
            // Callers post this 3000 ms after the ad show, so with this 500 ms delay the container
            // appears 3.5 s after the show.
            layout.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    layout.setVisibility(View.VISIBLE);
                    layout.startAnimation(translateAnimation);
                }
            }, 500);
        }
    }
}
