package com.lannevel.union.sdk.adapter;

import android.view.ViewGroup;

import com.sigmob.windad.Splash.WindSplashAD;

/**
 * The Sigmob adapter. Here: showing its splash ads.
 */
public final class SigmobSplashRenderer {

    public static void show(WindSplashAD splashAd, ViewGroup container) {
        splashAd.show(container);
    }
}
