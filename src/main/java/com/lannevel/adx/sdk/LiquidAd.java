/*
 * Wraps one ad's JSON object and reads its fields with opt getters, so a missing field gives "" or
 * 0 instead of an exception. bindInteraction ties a view to the ad. A click is reported, passed to
 * the listener and then opened through open and startActivity, and the first attach to a window
 * counts as the show.
 */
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
    /**
     * Shared with subclasses, which read their own fields from it.
     */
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
     * Makes the view clickable: a click is reported to the server and opens the ad (open);
     * the view's first showing (attached to a window) is its show.
     */
    void bindInteraction(final View view, final ViewEvents events) {
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is sent before the listener and the open run, so it goes out even
                // when opening fails.
                report("click");
                events.onClick(v);
                open(v, events);
            }
        });
        // A view already on screen gets its show at once, because no attach event would follow.
        if (view.isAttachedToWindow()) {
            events.onShow(view);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself, so a view that is detached and attached again
                // reports its show only once.
                v.removeOnAttachStateChangeListener(this);
                events.onShow(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * What a click does after it is reported: opens the ad's landing url.
     */
    void open(View view, ViewEvents events) {
        startActivity(view, new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("landing_url"))), events);
    }

    /**
     * Starts the intent from the view's context; a failure is the view's error.
     */
    void startActivity(View view, Intent intent, ViewEvents events) {
        try {
            Context context = view.getContext();
            // A non-activity context, such as the application context, can start an activity only
            // in a new task, so the flag is added.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // e.g. when no app handles the url, ActivityNotFoundException, a RuntimeException,
            // reaches events.onError instead of crashing the click.
            events.onError(view, intent.getData() + " not opened: " + e.getMessage());
        }
    }

    /**
     * Reports an event of this ad to the server's report endpoint.
     */
    void report(String event) {
        // The trailing arguments are given as name, value pairs: platform "adx", the ad's id, and
        // its slot_id as a long.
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
