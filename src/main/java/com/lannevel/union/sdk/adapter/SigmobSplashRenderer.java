package com.lannevel.union.sdk.adapter;

import android.view.ViewGroup;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.SplashAdImpl;
import com.lannevel.union.sdk.callback2.AdDispatcher;
import com.sigmob.windad.Splash.WindSplashAD;

import java.util.Collections;

/**
 * The Sigmob ("smb") adapter: loading its splash ads through a LoadOutcome, and showing them.
 */
public final class SigmobSplashRenderer {

    public static void load(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, AdDispatcher dispatcher, String data, long timeout, boolean cache) {
        final LoadOutcome<UnionSplashAd> outcome = new LoadOutcome<>(slot, "smb", dispatcher, ads -> listener.onLoad(ads.get(0)), listener::onError);
        new WindSplashAD(slot.getUnitId()).loadAd(new WindSplashAD.WindSplashADListener() {
            @Override
            public void onSplashAdLoadSuccess(WindSplashAD ad) {
                outcome.loaded(Collections.singletonList(ad), (windSplashAd, info) -> {
                    SplashAdImpl splashAd = new SplashAdImpl("smb");
                    splashAd.windSplashAd = windSplashAd;
                    splashAd.setAdInfo(info);
                    return splashAd;
                });
            }

            @Override
            public void onSplashAdLoadFail(int code, String msg) {
                outcome.failed(code, msg);
            }
        });
    }

    public static void show(WindSplashAD splashAd, ViewGroup container) {
        splashAd.show(container);
    }
}
