/*
 * Looks up once, from the inflated TT draw item, the views its binding code uses, as fields named
 * after their R.ids; ids the root lacks leave their fields null. video_layout and
 * layout_container_ad are ViewGroups that take the SDK's views, and adInfoContainer must be a
 * RelativeLayout or the assignment's cast fails.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of listitem_tt_ad_draw_video.
 */
public class TTDrawVideoAdViewHolder {
    public RelativeLayout adInfoContainer;
    public ViewGroup video_layout;
    public ImageView img_thumb;
    public TextView ad_title;
    public TextView ad_action;
    public TextView ad_video_time;
    public TextView tv_ad_desc;
    public ViewGroup layout_container_ad;
    public View layoutTitle;
    public View layoutAction;

    public TTDrawVideoAdViewHolder(View root) {
        adInfoContainer = root.findViewById(R.id.adInfoContainer);
        video_layout = root.findViewById(R.id.video_layout);
        img_thumb = root.findViewById(R.id.img_thumb);
        ad_title = root.findViewById(R.id.ad_title);
        ad_action = root.findViewById(R.id.ad_action);
        ad_video_time = root.findViewById(R.id.ad_video_time);
        tv_ad_desc = root.findViewById(R.id.tv_ad_desc);
        layout_container_ad = root.findViewById(R.id.layout_container_ad);
        layoutTitle = root.findViewById(R.id.layoutTitle);
        layoutAction = root.findViewById(R.id.layoutAction);
    }
}
