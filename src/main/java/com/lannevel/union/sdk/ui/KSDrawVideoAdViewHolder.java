/*
 * Holds one label field; no constructor looks it up, so whoever uses it sets it.
 */
package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * The countdown label of a Kuaishou draw video.
 */
public class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}
