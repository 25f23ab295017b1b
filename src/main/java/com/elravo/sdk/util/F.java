package com.elravo.sdk.util;

import android.content.Context;

/**
 * Short names of {@link ResourceUtil}: a = id, b = layout, h = layout without a Context.
 */
public class F {

    public static int a(Context context, String name) {
        return ResourceUtil.getId(context, name);
    }

    public static int b(Context context, String name) {
        return ResourceUtil.getLayout(context, name);
    }

    public static int h(String name) {
        return ResourceUtil.getLayoutByName(name);
    }
}
