/*
 * Looks up the views of feed ad layouts once, when a holder is built from an inflated root, so
 * binding code can reach them as fields. The base class finds the logo, title, description and
 * action views that every layout shares. Each nested subclass adds the views of one layout kind: a
 * large image, a small image, a group of three images, or a video with app details and links. A
 * holder must be built from a root of the matching layout.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of a feed ad layout, found by id in the inflated layout. A view the layout lacks stays null.
 */
public class AdViewHolder {
    public ImageView mLogo;
    public TextView mTitle;
    public TextView mDescription;
    public TextView mAction;

    /**
     * findViewById searches the root and all its descendants, so root can be the whole inflated
     * item.
     */
    public AdViewHolder(View root) {
        mLogo = root.findViewById(R.id.ad_logo);
        mTitle = root.findViewById(R.id.ad_title);
        mDescription = root.findViewById(R.id.ad_desc);
        mAction = root.findViewById(R.id.ad_action);
    }

    public static class LargeAdViewHolder extends AdViewHolder {
        public ImageView mLargeImage;

        public LargeAdViewHolder(View root) {
            super(root);
            mLargeImage = root.findViewById(R.id.ad_large_image);
        }
    }

    public static class SmallAdViewHolder extends AdViewHolder {
        public ImageView mSmallImage;

        public SmallAdViewHolder(View root) {
            super(root);
            mSmallImage = root.findViewById(R.id.ad_small_image);
        }
    }

    public static class GroupAdViewHolder extends AdViewHolder {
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
     * mVideo is a plain View, so any widget at ad_video fits, while ad_watch_video must be a
     * Button or the assignment's cast fails.
     */
    public static class VideoAdViewHolder extends AdViewHolder {
        public View mVideo;
        public ImageView mIcon;
        public TextView mDeveloperInfo;
        public TextView mVersionInfo;
        public View mFunctionLink;
        public View mPermissionLink;
        public View mPrivacyLink;
        public View mFeedbackBtn;
        public Button mWatchVideoBtn;

        public VideoAdViewHolder(View root) {
            super(root);
            mVideo = root.findViewById(R.id.ad_video);
            mIcon = root.findViewById(R.id.ad_icon);
            mDeveloperInfo = root.findViewById(R.id.ad_developer);
            mVersionInfo = root.findViewById(R.id.ad_version);
            mFunctionLink = root.findViewById(R.id.ad_function_link);
            mPermissionLink = root.findViewById(R.id.ad_permission_link);
            mPrivacyLink = root.findViewById(R.id.ad_privacy_link);
            mFeedbackBtn = root.findViewById(R.id.ad_feedback);
            mWatchVideoBtn = root.findViewById(R.id.ad_watch_video);
        }
    }
}
