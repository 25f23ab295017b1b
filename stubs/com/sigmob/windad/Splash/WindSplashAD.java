/*
 * Stand-in for the Sigmob SDK's splash ad, com.sigmob.windad.Splash.WindSplashAD, built from the
 * placement id of its load; loadAd answers at once, with the error callback when the id is empty.
 * show puts a plain view of the ad into the container; its showing calls onSplashAdShow, a click
 * on it onSplashAdClick.
 */
package com.sigmob.windad.Splash;

import android.view.ViewGroup;

import standin.AdViews;

public class WindSplashAD {
    final String placementId;
    private WindSplashADListener listener;

    /** Told the outcome of the load and the events of the shown ad. */
    public interface WindSplashADListener {
        void onSplashAdLoadSuccess(WindSplashAD ad);

        void onSplashAdLoadFail(int code, String msg);

        void onSplashAdShow();

        void onSplashAdClick();
    }

    public WindSplashAD(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(WindSplashADListener listener) {
        this.listener = listener;
        AdViews.load(placementId, 1, id -> this, ads -> listener.onSplashAdLoadSuccess(this),
                () -> listener.onSplashAdLoadFail(-1, "placementId is empty"));
    }

    /**
     * Always true in this stub, even before loadAd; in Sigmob it tells whether a loaded ad is
     * ready to show.
     */
    public boolean isReady() {
        return true;
    }

    public void show(ViewGroup container) {
        container.addView(AdViews.text(container.getContext(), "Sigmob splash ad " + placementId,
                v -> listener.onSplashAdClick(), listener::onSplashAdShow));
    }
}
