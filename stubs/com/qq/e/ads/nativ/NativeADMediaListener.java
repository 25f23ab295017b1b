/*
 * Stand-in for the Tencent GDT (YLH) ad SDK's video listener, com.qq.e.ads.nativ.NativeADMediaListener.
 * The stand-in plays no video, so it is never called.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady();

    void onVideoLoaded(int videoDuration);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError error);

    void onVideoClicked();

    void onVideoStop();
}
