/*
 * Stand-in for the Tencent GDT (YLH) ad SDK's splash ad, com.qq.e.ads.splash.SplashAD, built from
 * the unit id of its load.
 */
package com.qq.e.ads.splash;

import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {
    final String posId;

    public SplashAD(String posId) {
        this.posId = posId;
    }

    /** The stand-in's splash ads do not expire. */
    public boolean isValid() {
        return true;
    }

    /** Puts a plain view of the ad into the container. */
    public void showAd(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("GDT splash ad " + posId);
        container.addView(view);
    }
}
