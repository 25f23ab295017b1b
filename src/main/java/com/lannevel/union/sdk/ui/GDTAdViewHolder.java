/*
 * Finds the views of GDT feed ad layouts, adding the ad group and the NativeAdContainer to the
 * lookups shared with AdViewHolder. The nested holders mirror AdViewHolder's large, small,
 * three-image and video holders, and add one for task feed ads. The video holder types its video
 * view as GDT's MediaView, so the layout must hold a MediaView at ad_video or the generic
 * findViewById cast fails on assignment.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * Views of a GDT feed ad layout, whose root is the GDT container the ad binds to.
 */
public class GDTAdViewHolder extends AdViewHolder {
    public View mAdGroup;
    public NativeAdContainer mContainer;

    /**
     * super runs first, so the logo, title, description and action fields are set before the GDT
     * ones.
     */
    public GDTAdViewHolder(View root) {
        super(root);
        mAdGroup = root.findViewById(R.id.ad_group);
        // mContainer is typed NativeAdContainer, so ad_container must be that widget in every
        // layout given to these holders.
        mContainer = root.findViewById(R.id.ad_container);
    }

    public static class LargeAdViewHolder extends GDTAdViewHolder {
        public ImageView mLargeImage;

        public LargeAdViewHolder(View root) {
            super(root);
            mLargeImage = root.findViewById(R.id.ad_large_image);
        }
    }

    public static class SmallAdViewHolder extends GDTAdViewHolder {
        public ImageView mSmallImage;

        public SmallAdViewHolder(View root) {
            super(root);
            mSmallImage = root.findViewById(R.id.ad_small_image);
        }
    }

    public static class GroupAdViewHolder extends GDTAdViewHolder {
        public ImageView mGroupImage1;
        public ImageView mGroupImage2;
        public ImageView mGroupImage3;

        public GroupAdViewHolder(View root) {
            super(root);
            mGroupImage1 = root.findViewById(R.id.ad_group_image1);
            mGroupImage2 = root.findViewById(R.id.ad_group_image2);
            mGroupImage3 = root.findViewById(R.id.ad_group_image3);
        }
    }

    /**
     * Unlike AdViewHolder's video holder, this one has an audio button and no function link or
     * feedback view.
     */
    public static class VideoAdViewHolder extends GDTAdViewHolder {
        public MediaView mVideo;
        public ImageView mIcon;
        public ImageView mAudioBtn;
        public TextView mDeveloperInfo;
        public TextView mVersionInfo;
        public View mPermissionLink;
        public View mPrivacyLink;
        public Button mWatchVideoBtn;

        public VideoAdViewHolder(View root) {
            super(root);
            mVideo = root.findViewById(R.id.ad_video);
            mIcon = root.findViewById(R.id.ad_icon);
            mAudioBtn = root.findViewById(R.id.ad_audio);
            mDeveloperInfo = root.findViewById(R.id.ad_developer);
            mVersionInfo = root.findViewById(R.id.ad_version);
            mPermissionLink = root.findViewById(R.id.ad_permission_link);
            mPrivacyLink = root.findViewById(R.id.ad_privacy_link);
            mWatchVideoBtn = root.findViewById(R.id.ad_watch_video);
        }
    }

    /**
     * Task holders run the base lookups too, so a task layout without ad_title or ad_desc leaves
     * those fields null.
     */
    public static class TaskFeedAdViewHolder extends GDTAdViewHolder {
        public ImageView mTaskIcon;
        public ImageView mAdFlag;
        public TextView mTaskDuration;
        public TextView mTvCash;
        public View mDescGo;
        public View mTaskActionName;

        public TaskFeedAdViewHolder(View root) {
            super(root);
            mTaskIcon = root.findViewById(R.id.task_icon);
            mAdFlag = root.findViewById(R.id.task_ad_flag);
            mTaskDuration = root.findViewById(R.id.task_duration);
            mTvCash = root.findViewById(R.id.task_cash);
            mDescGo = root.findViewById(R.id.task_desc_go);
            mTaskActionName = root.findViewById(R.id.task_action_name);
        }
    }
}
