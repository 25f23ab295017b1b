/*
 * Describes a loaded splash ad to the host, keeping the network's own splash object behind
 * per-network getters and setters. Loads hand the one ad to UnionSplashAdListener.onLoad. GDT's
 * splash is fetched first and shown later through the SplashAD the ad holds.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.qq.e.ads.splash.SplashAD;

/**
 * A splash ad: render(container) shows it, its events go to the InteractionListener.
 */
public interface UnionSplashAd {

    interface UnionSplashAdListener {
        void onError(int code, String message);

        /**
         * Gets only the first ad of the network's answer.
         */
        void onLoad(UnionSplashAd ad);
    }

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdTimeOver();

        void onAdSkip();
    }

    CSJSplashAd getTTSplashAd();

    SplashAD getSplashAD();

    com.baidu.mobads.sdk.api.SplashAd getBdSplashAd();

    com.elravo.api.SplashAd getNoahSplashAd();

    KsSplashScreenAd getKsSplashAd();

    AdInfo2 getAdInfo();

    void setAdInfo(AdInfo2 adInfo);

    String source();

    String getId();

    String getWfSort();

    String getCpm();

    String getCacheTime();

    boolean isValid();

    void setVivoSplashAdView(View view);

    View getVivoSplashView();

    String getPkgName();

    boolean render(ViewGroup container);

    void setInteractionListener(InteractionListener listener);

    InteractionListener getInteractionListener();

    /**
     * GdtAdLoader sets it right after building the SplashAD and before fetchAdOnly, so the ad
     * already holds it when the fetch answers.
     */
    void setSplashAd(SplashAD splashAD);

    void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd splashAd);

    void setNoahSplashAd(com.elravo.api.SplashAd splashAd);
}
