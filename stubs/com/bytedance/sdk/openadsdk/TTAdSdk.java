/*
 * Stand-in for the Pangle (CSJ) ad SDK's entry class com.bytedance.sdk.openadsdk.TTAdSdk; it holds
 * the init result callback.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {

    private TTAdSdk() {
    }

    /** Told the result of the SDK's init. */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
