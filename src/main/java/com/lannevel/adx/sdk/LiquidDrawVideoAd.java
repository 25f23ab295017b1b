/*
 * Turns a draw video ad's JSON into a view. render builds a FrameLayout with a VideoView filling
 * it and a white title at the bottom, binds clicks and the show to the interaction listener, and
 * hands the view to onRenderSuccess. startVideo and destroy act on the video from the last render,
 * so they do nothing before render or after destroy.
 */
package com.lannevel.adx.sdk;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONObject;

import java.util.List;

/**
 * An ADX draw (vertical feed) video ad: render() builds its view, the video with its title over it.
 */
public class LiquidDrawVideoAd extends LiquidAd {
    /**
     * Read when each event fires, so a listener set after render still gets later shows and
     * clicks; onRenderSuccess reaches only a listener set before render.
     */
    private InteractionListener interactionListener;
    private FrameLayout view;
    private VideoView videoView;

    LiquidDrawVideoAd(JSONObject json) {
        super(json);
    }

    public String getId() {
        return json.optString("id");
    }

    /**
     * In seconds.
     */
    public double getDuration() {
        return json.optDouble("duration", 0);
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Builds the ad's view and answers onRenderSuccess with it and the video's size in dp.
     */
    public void render() {
        // Uses the application context held by AdTool, so AdTool.init must have run before render.
        Context context = AdTool.getAdTool().getContext();
        view = new FrameLayout(context);
        videoView = new VideoView(context);
        // Only the uri is set here; playback waits for startVideo.
        videoView.setVideoURI(Uri.parse(json.optString("video_url")));
        view.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView title = new TextView(context);
        title.setText(getTitle());
        title.setTextColor(Color.WHITE);
        view.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bindInteraction(view, new ViewEvents() {
            @Override
            public void onShow(View v) {
                if (interactionListener != null) {
                    // The ad's type goes with each event, so the listener can tell app downloads
                    // (5) from pages.
                    interactionListener.onAdShow(v, getType());
                }
            }

            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClicked(v, getType());
                }
            }

            // Failures to open a click's target are not passed on to the listener.
            @Override
            public void onError(View v, String msg) {
            }
        });
        if (interactionListener != null) {
            // Width and height are read from the ad JSON as doubles and narrowed to float, with 0
            // when absent.
            interactionListener.onRenderSuccess(view, (float) json.optDouble("width", 0), (float) json.optDouble("height", 0));
        }
    }

    /**
     * The view render() built, null before.
     */
    public View getView() {
        return view;
    }

    public void startVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void destroy() {
        if (videoView != null) {
            // stopPlayback releases the player. Clearing both fields afterwards makes getView
            // return null and startVideo do nothing.
            videoView.stopPlayback();
        }
        videoView = null;
        view = null;
    }

    public interface DrawVideoAdListener extends LoadListener<List<LiquidDrawVideoAd>> {
    }

    public interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);
    }
}
