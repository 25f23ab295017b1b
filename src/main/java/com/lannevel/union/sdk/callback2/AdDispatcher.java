/*
 * Declares the callbacks through which a load's outcome reaches its dispatcher: platform readiness
 * and errors, load success and failure, reward lists, and a check whether anything is left to try.
 */
package com.lannevel.union.sdk.callback2;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * Fallback dispatcher of one load: the loaders of this package implement it, and the platform
 * loaders and AdxAdLoader hand it each outcome.
 */
public interface AdDispatcher {
    void onEvent(Object ad);

    void onPlatformReady(String sdk);

    void loadPlatform(String sdkWho, String data);

    void onRewardListReady(List<String> datas, UnionRewardVideoAd ad);

    boolean isExhausted();

    boolean handleLoadError(int code, String msg);

    void onLoadSuccess();

    void onPlatformError(String sdkWho);
}
