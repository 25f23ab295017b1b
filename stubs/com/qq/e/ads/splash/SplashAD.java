/*
 * Stand-in for the Tencent GDT (YLH) ad SDK's splash ad, com.qq.e.ads.splash.SplashAD, built from
 * the unit id of its load.
 */
package com.qq.e.ads.splash;

public class SplashAD {
    final String posId;

    public SplashAD(String posId) {
        this.posId = posId;
    }

    /** The stand-in's splash ads do not expire. */
    public boolean isValid() {
        return true;
    }
}
