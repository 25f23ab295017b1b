/*
 * Keeps an ordered list of weak references to the app's live activities, fed by the lifecycle
 * callbacks once register is called with the Application. Creation and resume move an activity to
 * the end of the list, and destruction removes it. The getters walk the list from the end and
 * return the newest activity still alive, optionally skipping ad network screens. All list access
 * goes through synchronized methods, so lookups from other threads see a consistent list.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities through the activity callbacks registered at init: the current
 * activity is the one that was last created or resumed and is not destroyed yet.
 */
public final class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils INSTANCE = new UnionActivityUtils();
    /**
     * Packages of the ad networks, whose activities are ad screens.
     */
    private static final String[] AD_PACKAGES = {"com.bytedance.", "com.qq.e.", "com.kwad.", "com.baidu.mobads.", "com.sigmob."};
    /**
     * Live activities, the current one last.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private UnionActivityUtils() {
    }

    public static UnionActivityUtils getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        // Unregistering first means a repeated register call leaves only one set of callbacks.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return find(false);
    }

    /**
     * The current activity leaving out ad network screens, e.g. the host page under a full-screen ad.
     */
    public Activity getCurrentNotAdActivity() {
        return find(true);
    }

    private synchronized Activity find(boolean skipAdScreens) {
        // Newest first; entries whose activity has been collected are passed over, and an empty or
        // all-cleared list gives null.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !(skipAdScreens && isAdScreen(activity))) {
                return activity;
            }
        }
        return null;
    }

    private static boolean isAdScreen(Activity activity) {
        // Matched by class name prefix, so any class inside those packages counts as an ad screen.
        String name = activity.getClass().getName();
        for (String prefix : AD_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity tracked = activities.get(i).get();
            // Also drops references already cleared by the garbage collector, so dead entries do
            // not pile up.
            if (tracked == null || tracked == activity) {
                activities.remove(i);
            }
        }
    }

    private synchronized void moveToTop(Activity activity) {
        // Removing first keeps each activity in the list once; e.g. with [A, B], resuming A gives
        // [B, A] and A becomes current.
        remove(activity);
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }
}
