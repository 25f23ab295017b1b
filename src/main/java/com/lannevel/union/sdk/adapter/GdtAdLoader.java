package com.lannevel.union.sdk.adapter;

import android.view.ViewGroup;

import com.lannevel.union.sdk.ads.AdInfo2;
import com.qq.e.ads.splash.SplashAD;

/**
 * The GDT (Tencent) adapter. Here: showing its splash ads.
 */
public final class GdtAdLoader {

    public static void show(ViewGroup container, SplashAD splashAD, AdInfo2 adInfo) {
        splashAD.showAd(container);
    }
}
