/*
 * Looks up once, from an inflated root, every view that the code binding a draw ad needs, so they
 * can be reached as fields. Each field is named after its R.id and is null when the root has no
 * such id. video_layout and layout_container_ad are ViewGroups so that ad views can be added to
 * them.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of listitem_ad_draw_video, the draw layout with the sliding detail card.
 */
public class DrawVideoAdViewHolder {
    public ViewGroup video_layout;
    public ImageView iv_head_icon;
    public ImageView iv_app_icon;
    public ImageView img_thumb;
    public TextView user_nick_name;
    public TextView tv_app_name;
    public TextView tv_desc;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    public ProgressBar pb_ad;
    public View iv_close;
    public TextView btn_video_ad_action;
    public ViewGroup layout_container_ad;
    public View rl_ad_detail_card;
    public View ll_ad_detail;

    /**
     * Nothing checks that root is the draw layout; a root of another layout gives mostly null
     * fields.
     */
    public DrawVideoAdViewHolder(View root) {
        video_layout = root.findViewById(R.id.video_layout);
        iv_head_icon = root.findViewById(R.id.iv_head_icon);
        iv_app_icon = root.findViewById(R.id.iv_app_icon);
        img_thumb = root.findViewById(R.id.img_thumb);
        user_nick_name = root.findViewById(R.id.user_nick_name);
        tv_app_name = root.findViewById(R.id.tv_app_name);
        tv_desc = root.findViewById(R.id.tv_desc);
        tv_app_desc = root.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = root.findViewById(R.id.tv_video_ad_action);
        pb_ad = root.findViewById(R.id.pb_ad);
        iv_close = root.findViewById(R.id.iv_close);
        btn_video_ad_action = root.findViewById(R.id.btn_video_ad_action);
        layout_container_ad = root.findViewById(R.id.layout_container_ad);
        rl_ad_detail_card = root.findViewById(R.id.rl_ad_detail_card);
        ll_ad_detail = root.findViewById(R.id.ll_ad_detail);
    }
}
