/*
 * Stand-in for the Tencent GDT (YLH) ad SDK's native ad event listener,
 * com.qq.e.ads.nativ.NativeADEventListener. An exposure failure is optional to handle.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();

    default void onADExposureFailed(AdError error) {
    }
}
