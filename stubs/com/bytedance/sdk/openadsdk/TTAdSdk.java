/*
 * Stand-in for the Pangle (CSJ) ad SDK's entry class com.bytedance.sdk.openadsdk.TTAdSdk: its init
 * and the init result callback.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public final class TTAdSdk {

    private TTAdSdk() {
    }

    /** Told the result of the SDK's init. */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Starts the SDK for the app id and tells the callback; an empty app id fails. The stand-in
     * reads no device ids and its ads download nothing, so controller and listener are not called.
     */
    public static void init(Context context, String appId, TTCustomController controller,
                            TTAdInteractionListener listener, Callback callback) {
        if (TextUtils.isEmpty(appId)) {
            callback.fail(-1, "app id is empty");
            return;
        }
        callback.success();
    }
}
