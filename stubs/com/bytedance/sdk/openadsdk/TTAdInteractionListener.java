/*
 * Stand-in for the Pangle (CSJ) ad SDK's com.bytedance.sdk.openadsdk.TTAdInteractionListener: told
 * of SDK-wide ad events (type, data map), e.g. type 101 for a finished app download.
 */
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface TTAdInteractionListener {
    void onAdEvent(int type, Map map);
}
