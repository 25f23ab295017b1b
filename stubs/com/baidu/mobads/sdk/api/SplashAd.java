/*
 * Stand-in for the Baidu Mobads SDK's splash ad, com.baidu.mobads.sdk.api.SplashAd: built from the
 * ad place id of its load; show() puts a plain view of the ad into the container.
 */
package com.baidu.mobads.sdk.api;

import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {
    private final String adPlaceId;

    public SplashAd(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public boolean isReady() {
        return true;
    }

    public void show(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("Baidu splash ad " + adPlaceId);
        container.addView(view);
    }
}
