/*
 * Loads Sigmob splash ads by unit id through a SplashListener tagged "smb", which stores the
 * loaded WindSplashAD on its SplashAdImpl and reports the fill to a LoadOutcome. It also shows a
 * loaded WindSplashAD in a container the caller gives.
 */
package com.lannevel.union.sdk.adapter;

import android.view.ViewGroup;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.callback2.AdDispatcher;
import com.sigmob.windad.Splash.WindSplashAD;

/**
 * The Sigmob ("smb") adapter: loading its splash ads through a SplashListener, and showing them.
 */
public final class SigmobSplashRenderer {

    public static void load(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdDispatcher dispatcher, String data, long timeout, boolean cache) {
        new WindSplashAD(slot.getUnitId()).loadAd(new SplashListener(slot, "smb", listener, dispatcher));
    }

    public static void show(WindSplashAD splashAd, ViewGroup container) {
        splashAd.show(container);
    }
}
