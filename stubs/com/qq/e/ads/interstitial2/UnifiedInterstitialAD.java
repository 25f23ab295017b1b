/*
 * Stand-in for the Tencent GDT (YLH) ad SDK's interstitial / full screen video ad,
 * com.qq.e.ads.interstitial2.UnifiedInterstitialAD: loadFullScreenAD answers at once, onADReceive
 * or, for an empty unit id, onNoAD. No video plays.
 */
package com.qq.e.ads.interstitial2;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import standin.AdViews;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public interface UnifiedInterstitialADListener {
        void onADReceive();

        void onNoAD(AdError error);
    }

    public UnifiedInterstitialAD(Context context, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadFullScreenAD() {
        AdViews.load(posId, 1, id -> this, ads -> listener.onADReceive(),
                () -> listener.onNoAD(new AdError(-1, "posId is empty")));
    }
}
