/*
 * Supplies the OAID from GlobalConfig through the u1b90_2 interface method ю.
 */
package com.lannevel.union.sdk.adapter;

import com.bytedance.ads.convert.u1b90.u1b90_2;
import com.lannevel.adx.sdk.base.GlobalConfig;

public final class OaidSupplier implements u1b90_2 {
    @Override
    public String ю() {
        return GlobalConfig.getOAID();
    }
}
