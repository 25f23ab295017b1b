/*
 * Stand-in for the ByteDance convert SDK's entry class: at init it asks the host's OAID supplier
 * for the OAID that its conversion reports carry.
 */
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.ads.convert.u1b90.u1b90_2;

public final class BDConvert {
    private static String oaid;

    private BDConvert() {
    }

    public static void init(Context context, u1b90_2 oaidSupplier) {
        oaid = oaidSupplier.ю();
    }

    /** The OAID the supplier answered at init. */
    public static String getOaid() {
        return oaid;
    }
}
