/*
 * Stand-in for the ByteDance convert SDK's entry class: its init, which takes the host's OAID
 * supplier. The stand-in sends no conversion reports, so it asks the supplier nothing.
 */
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.ads.convert.u1b90.u1b90_2;

public final class BDConvert {

    private BDConvert() {
    }

    public static void init(Context context, u1b90_2 oaidSupplier) {
    }
}
