/*
 * Stand-in for the Sigmob SDK's splash ad, com.sigmob.windad.Splash.WindSplashAD, built from the
 * placement id of its load; loadAd answers at once, with the error callback when the id is empty.
 */
package com.sigmob.windad.Splash;

import android.view.ViewGroup;
import android.widget.TextView;

import standin.AdViews;

public class WindSplashAD {
    final String placementId;

    public interface WindSplashADListener {
        void onSplashAdLoadSuccess(WindSplashAD ad);

        void onSplashAdLoadFail(int code, String msg);
    }

    public WindSplashAD(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(WindSplashADListener listener) {
        AdViews.load(placementId, 1, id -> this, ads -> listener.onSplashAdLoadSuccess(this),
                () -> listener.onSplashAdLoadFail(600100, "placementId is empty"));
    }

    public boolean isReady() {
        return true;
    }

    /** Puts a plain view of the ad into the container. */
    public void show(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("Sigmob splash ad " + placementId);
        container.addView(view);
    }
}
