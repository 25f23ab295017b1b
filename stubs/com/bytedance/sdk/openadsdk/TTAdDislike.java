/*
 * Stand-in for the Pangle (CSJ) ad SDK's dislike dialog, com.bytedance.sdk.openadsdk.TTAdDislike.
 * Showing it tells the callback onShow; the stand-in offers no reasons to pick.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    private DislikeInteractionCallback callback;

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        if (callback != null) {
            callback.onShow();
        }
    }
}
