/*
 * Stand-in for the Pangle (CSJ) ad SDK's entry class com.bytedance.sdk.openadsdk.TTAdSdk: its init
 * and the init result callback.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class TTAdSdk {
    private static final Map<String, Object> deviceInfo = new HashMap<>();

    private TTAdSdk() {
    }

    /** Told the result of the SDK's init. */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Starts the SDK for the app id: asks the controller which device ids it hands over and
     * whether the app list may be read, keeps the answers, then tells the callback. An empty app
     * id fails. The stand-in's ads download nothing, so the interaction listener is never called.
     */
    public static void init(Context context, String appId, TTCustomController controller,
                            TTAdInteractionListener listener, Callback callback) {
        if (TextUtils.isEmpty(appId)) {
            callback.fail(-1, "app id is empty");
            return;
        }
        deviceInfo.put("imei", controller.getDevImei());
        deviceInfo.put("oaid", controller.getDevOaid());
        deviceInfo.put("mac", controller.getMacAddress());
        deviceInfo.put("android_id", controller.getAndroidId());
        deviceInfo.put("app_list", controller.alist());
        callback.success();
    }

    /** What the controller answered at the last successful init. */
    public static Map<String, Object> getDeviceInfo() {
        return deviceInfo;
    }
}
