/*
 * Stand-in for the Tencent GDT (YLH) ad SDK's splash ad, com.qq.e.ads.splash.SplashAD: fetchAdOnly()
 * answers at once, onADLoaded or, for an empty unit id, onNoAD. showAd puts a plain view of the ad
 * into the container; its showing calls onADPresent, a click on it onADClicked.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.AdViews;

public class SplashAD {
    final String posId;
    private final SplashADListener listener;

    /** Told the outcome of the fetch and the events of the shown ad. */
    public interface SplashADListener {
        void onADLoaded(long expireTimestamp);

        void onNoAD(AdError error);

        void onADPresent();

        void onADClicked();

        void onADDismissed();
    }

    /** The stand-in answers at once, so the fetch delay (ms) never runs out. */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdViews.load(posId, 1, id -> this, ads -> listener.onADLoaded(Long.MAX_VALUE),
                () -> listener.onNoAD(new AdError(-1, "posId is empty")));
    }

    /** The stand-in's splash ads do not expire. */
    public boolean isValid() {
        return true;
    }

    /** Puts a plain view of the ad into the container. */
    public void showAd(ViewGroup container) {
        // Nothing in this stub ever calls onADDismissed; in GDT it comes when the splash closes,
        // such as on a skip or at the end of its countdown.
        container.addView(AdViews.text(container.getContext(), "GDT splash ad " + posId,
                v -> listener.onADClicked(), listener::onADPresent));
    }
}
