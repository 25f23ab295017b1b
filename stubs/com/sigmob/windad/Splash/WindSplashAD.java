/*
 * Stand-in for the Sigmob SDK's splash ad, com.sigmob.windad.Splash.WindSplashAD, built from the
 * placement id of its load.
 */
package com.sigmob.windad.Splash;

import android.view.ViewGroup;
import android.widget.TextView;

public class WindSplashAD {
    final String placementId;

    public WindSplashAD(String placementId) {
        this.placementId = placementId;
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
