/*
 * Stand-in for the Pangle (CSJ) ad SDK's draw (full-screen video feed) ad,
 * com.bytedance.sdk.openadsdk.TTDrawFeedAd: a feed ad whose view stands for the video.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {

    public TTDrawFeedAd(Context context, String codeId) {
        super(context, codeId);
    }

    /** No video plays, so there is nothing to interrupt. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}
