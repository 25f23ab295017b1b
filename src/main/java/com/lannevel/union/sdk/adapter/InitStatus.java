/*
 * Holds a static flag that SdkInitCallback sets once TT SDK init succeeds.
 */
package com.lannevel.union.sdk.adapter;

public final class InitStatus {

    public static boolean initialized = false;
}
