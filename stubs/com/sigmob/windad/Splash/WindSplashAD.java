/*
 * Stand-in for the Sigmob SDK's splash ad, com.sigmob.windad.Splash.WindSplashAD, built from the
 * placement id of its load.
 */
package com.sigmob.windad.Splash;

public class WindSplashAD {
    final String placementId;

    public WindSplashAD(String placementId) {
        this.placementId = placementId;
    }

    public boolean isReady() {
        return true;
    }
}
