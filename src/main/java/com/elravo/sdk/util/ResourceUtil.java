/*
 * Looks up resource ids by name and type in the context's own package through
 * Resources.getIdentifier. The name-only forms take the app context from EngineContextHolder, and
 * the ByName forms just forward to them.
 */
package com.elravo.sdk.util;

import android.content.Context;

import com.elravo.sdk.business.engine.EngineContextHolder;

/**
 * Turns a resource name into its id in the app's package. The forms without a Context use the
 * engine's app context.
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getId(String name) {
        return getId(EngineContextHolder.getAppContext(), name);
    }

    public static int getIdByName(String name) {
        return getId(name);
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getLayoutId(String name) {
        return getLayout(EngineContextHolder.getAppContext(), name);
    }

    public static int getLayoutByName(String name) {
        return getLayoutId(name);
    }

    public static int getDrawableId(String name) {
        return getIdentifier(EngineContextHolder.getAppContext(), name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
        // than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
