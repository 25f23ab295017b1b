/*
 * Stand-in for the Baidu Mobads SDK's self-rendered ad, com.baidu.mobads.sdk.api.NativeResponse:
 * built from the ad place id of its load, a landing-page ad (action type 1) whose text and images
 * derive from that id. Impressions and clicks are the host's to record; the stand-in opens nothing.
 */
package com.baidu.mobads.sdk.api;

import android.view.View;

import standin.AdViews;

import java.util.ArrayList;
import java.util.List;

public class NativeResponse {
    final String adPlaceId;

    public NativeResponse(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getTitle() {
        return "Baidu ad " + adPlaceId;
    }

    public String getDesc() {
        return "Description of Baidu ad " + adPlaceId;
    }

    public String getImageUrl() {
        return AdViews.url("ssp", adPlaceId, "image1.png");
    }

    public List<String> getMultiPicUrls() {
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            urls.add(AdViews.url("ssp", adPlaceId, "image" + i + ".png"));
        }
        return urls;
    }

    public String getIconUrl() {
        return AdViews.url("ssp", adPlaceId, "icon.png");
    }

    public String getBaiduLogoUrl() {
        return AdViews.url("ssp", adPlaceId, "logo.png");
    }

    /** 1 opens a landing page, 2 downloads an app. */
    public int getAdActionType() {
        return 1;
    }

    /**
     * Empty here, so nothing is reported; the real ad sends an impression report for the view.
     */
    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }
}
