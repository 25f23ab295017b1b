package com.lannevel.adx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lannevel.union.sdk.report.AdEventReporter;

import org.json.JSONObject;

/**
 * One ad as the ADX server answered it. A payload other than empty or "ownflow" names another
 * platform to load instead, with the extra info.
 */
public class LiquidAd {
    protected final JSONObject json;

    LiquidAd(JSONObject json) {
        this.json = json;
    }

    public String getPayload() {
        return json.optString("payload");
    }

    public String getExtraInfo() {
        return json.optString("extra_info");
    }

    public String getTitle() {
        return json.optString("title");
    }

    /**
     * What a click does: 5 downloads an app, any other type opens a page.
     */
    public int getType() {
        return json.optInt("type");
    }

    /**
     * Events of an ad's view.
     */
    interface ViewEvents {
        void onShow(View view);

        void onClick(View view);

        void onError(View view, String msg);
    }

    /**
     * Makes the view clickable: a click is reported to the server and opens the ad's landing url;
     * the view's first showing (attached to a window) is its show.
     */
    void bindInteraction(final View view, final ViewEvents events) {
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report("click");
                events.onClick(v);
                String url = json.optString("landing_url");
                try {
                    Context context = v.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } catch (RuntimeException e) {
                    events.onError(v, "landing page " + url + " not opened: " + e.getMessage());
                }
            }
        });
        if (view.isAttachedToWindow()) {
            events.onShow(view);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                events.onShow(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Reports an event of this ad to the server's report endpoint.
     */
    void report(String event) {
        AdEventReporter.send(event, null, "platform", "adx", "id", json.optString("id"), "slot_id", json.optLong("slot_id"));
    }

    /**
     * Answer of one ADX load.
     */
    public interface LoadListener<T> {
        void onError(int code, String message);

        void onLoad(T ad);
    }
}
