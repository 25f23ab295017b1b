/*
 * Looks up once, from the inflated GDT draw item, the views its binding code uses, as fields named
 * after their R.ids. layout_container_ad is typed NativeAdContainer and video_layout MediaView,
 * and adInfoContainer must be a RelativeLayout; otherwise the assignment's cast fails. Ids the
 * root lacks leave their fields null.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * Views of listitem_gdt_ad_draw_video.
 */
public class GDTDrawVideoAdViewHolder {
    public RelativeLayout adInfoContainer;
    public TextView ad_video_time;
    public TextView tv_ad_desc;
    public View rl_ad_detail_card;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    public ImageView iv_app_icon;
    public View iv_close;
    public TextView ad_title;
    public TextView ad_action;
    public View layoutTitle;
    public View layoutAction;
    public NativeAdContainer layout_container_ad;
    public MediaView video_layout;

    /**
     * Not an AdViewHolder, so none of the shared feed lookups happen here.
     */
    public GDTDrawVideoAdViewHolder(View root) {
        adInfoContainer = root.findViewById(R.id.adInfoContainer);
        ad_video_time = root.findViewById(R.id.ad_video_time);
        tv_ad_desc = root.findViewById(R.id.tv_ad_desc);
        rl_ad_detail_card = root.findViewById(R.id.rl_ad_detail_card);
        tv_app_name = root.findViewById(R.id.tv_app_name);
        tv_app_desc = root.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = root.findViewById(R.id.tv_video_ad_action);
        iv_app_icon = root.findViewById(R.id.iv_app_icon);
        iv_close = root.findViewById(R.id.iv_close);
        ad_title = root.findViewById(R.id.ad_title);
        ad_action = root.findViewById(R.id.ad_action);
        layoutTitle = root.findViewById(R.id.layoutTitle);
        layoutAction = root.findViewById(R.id.layoutAction);
        layout_container_ad = root.findViewById(R.id.layout_container_ad);
        video_layout = root.findViewById(R.id.video_layout);
    }
}
