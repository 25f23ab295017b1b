/*
 * Stand-in for the Tencent GDT (YLH) ad SDK's self-rendered ad, com.qq.e.ads.nativ.NativeUnifiedADData:
 * built from the unit id of its load, a landing-page ad with one image (pattern type 1) whose text
 * and images derive from that id. After bindAdToView, clicks on the given views call onADClicked
 * and the container's showing calls onADExposed. No video plays and nothing downloads.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import standin.AdViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeUnifiedADData {
    private final String posId;
    /** Extra fields of the ad (e.g. a task's "task_action_name"); a load may fill it. */
    private final Map<String, Object> extraInfo = new HashMap<>();
    private NativeADEventListener eventListener;
    private boolean destroyed;

    public NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "Tencent ad " + posId;
    }

    public String getDesc() {
        return "Description of Tencent ad " + posId;
    }

    public String getIconUrl() {
        return AdViews.url("gdt", posId, "icon.png");
    }

    public String getImgUrl() {
        return AdViews.url("gdt", posId, "image1.png");
    }

    public List<String> getImgList() {
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            urls.add(AdViews.url("gdt", posId, "image" + i + ".png"));
        }
        return urls;
    }

    public int getAdPatternType() {
        return 1;
    }

    /** -1: the ad carries no bidding price. */
    public int getECPM() {
        return -1;
    }

    /**
     * Always false in this stub, so getAppMiitInfo always returns null; in GDT it is true for
     * app-download ads.
     */
    public boolean isAppAd() {
        return false;
    }

    /** Compliance info exists only for app ads. */
    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return isAppAd() ? new NativeUnifiedADAppMiitInfo(posId) : null;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        bindAdToView(context, container, logoParams, clickViews, null);
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> creativeViews) {
        View.OnClickListener click = v -> {
            if (eventListener != null) {
                eventListener.onADClicked();
            }
        };
        AdViews.onClick(clickViews, click);
        AdViews.onClick(creativeViews, click);
        AdViews.whenShown(container, () -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
    }

    public void startVideo() {
    }

    public void setVideoMute(boolean mute) {
    }

    public boolean isValid() {
        return !destroyed;
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        eventListener = null;
    }
}
