package com.lannevel.union.sdk.adapter;

import android.view.ViewGroup;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.SplashAdImpl;
import com.lannevel.union.sdk.callback2.AdDispatcher;
import com.sigmob.windad.Splash.WindSplashAD;

/**
 * The Sigmob (smb) adapter: loading and showing its splash ads.
 */
public final class SigmobSplashRenderer {

    public static void load(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdDispatcher dispatcher, String data, long timeout, boolean cacheEnabled) {
        new WindSplashAD(slot.getUnitId()).loadAd(new WindSplashAD.WindSplashADListener() {
            @Override
            public void onSplashAdLoadSuccess(WindSplashAD ad) {
                SplashAdImpl splashAd = new SplashAdImpl("smb");
                splashAd.windSplashAd = ad;
                splashAd.setAdInfo(AdapterLoads.adInfo(slot, "smb"));
                listener.onLoad(splashAd);
                if (dispatcher != null) {
                    dispatcher.onLoadSuccess();
                }
            }

            @Override
            public void onSplashAdLoadFail(int code, String msg) {
                AdapterLoads.onError(dispatcher, "smb", listener::onError, code, msg);
            }
        });
    }

    public static void show(WindSplashAD splashAd, ViewGroup container) {
        splashAd.show(container);
    }
}
