/*
 * Stand-in for the Pangle (CSJ) ad SDK's constants, com.bytedance.sdk.openadsdk.TTAdConstant.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    /** The ad downloads an app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    /** The ad opens a landing page; the stand-in's ads are all of this type. */
    public static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private TTAdConstant() {
    }
}
