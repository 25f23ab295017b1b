/*
 * Stand-in for the Baidu Mobads SDK's native response that its own FeedNativeView renders,
 * com.baidu.mobads.sdk.api.XAdNativeResponse. The stand-in's view has no dislike button, so the
 * dislike listener is never called.
 */
package com.baidu.mobads.sdk.api;

public class XAdNativeResponse extends NativeResponse {

    public interface AdDislikeListener {
        void onAdDislike(int reason, String adId, boolean isFilterWord);
    }

    public XAdNativeResponse(String adPlaceId) {
        super(adPlaceId);
    }

    public void setAdDislikeListener(AdDislikeListener listener) {
    }
}
