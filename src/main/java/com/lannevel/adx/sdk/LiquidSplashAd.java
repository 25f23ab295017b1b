/*
 * Builds a full-screen splash view from the ad JSON: a center-cropped picture loaded by Glide,
 * with a skip label in the top-right corner. The show-time timer starts only when the base class
 * reports the view as shown. A skip click cancels that timer, so only one of onAdTimeOver and
 * onAdSkip reaches the listener. showSplashAd marks the ad as used, and isValid reports that to
 * users of the SplashAd interface.
 */
package com.lannevel.adx.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elravo.api.SplashAd;

import org.json.JSONObject;

/**
 * An ADX splash ad: its picture with a skip button; it times over after its show time
 * ("show_seconds", 5 by default). It is also the noah SDK's splash ad, valid until shown.
 */
public class LiquidSplashAd extends LiquidAd implements SplashAd {
    /**
     * Main-looper handler, so the time-over callback runs on the UI thread; every view this ad
     * builds shares it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InteractionListener interactionListener;
    /**
     * Set by showSplashAd and never cleared here, so isValid turns false after the first show.
     */
    private boolean shown;

    LiquidSplashAd(JSONObject json) {
        super(json);
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public boolean isValid() {
        return !shown;
    }

    @Override
    public void showSplashAd(ViewGroup container) {
        shown = true;
        // Each call builds a fresh view through getView.
        container.addView(getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A new view of the ad.
     */
    public View getView() {
        Context context = AdTool.getAdTool().getContext();
        FrameLayout view = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(json.optString("image_url")).into(image);
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x99000000);
        // These padding values are pixels, not dp.
        skip.setPadding(24, 12, 24, 12);
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // Each view gets its own runnable, so a skip cancels only that view's timer.
        final Runnable timeOver = new Runnable() {
            @Override
            public void run() {
                // The listener is read when the callback fires, so it may be set after getView.
                if (interactionListener != null) {
                    interactionListener.onAdTimeOver();
                }
            }
        };
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(timeOver);
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }
        });
        bindInteraction(view, new ViewEvents() {
            @Override
            public void onShow(View v) {
                // "show_seconds" is in seconds: 3 gives 3000 ms, and a missing key gives 5000 ms.
                // The long multiply keeps large values from overflowing int.
                handler.postDelayed(timeOver, json.optInt("show_seconds", 5) * 1000L);
                if (interactionListener != null) {
                    interactionListener.onAdShow(v);
                }
            }

            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClick(v);
                }
            }

            @Override
            public void onError(View v, String msg) {
            }
        });
        return view;
    }

    public interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdTimeOver();

        void onAdSkip();
    }
}
