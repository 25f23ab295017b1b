/*
 * Stand-in for the ByteDance convert SDK's OAID supplier interface (com.bytedance.ads.convert.u1b90.u1b90_2),
 * with the one method the project implements: the OAID the host hands the SDK.
 */
package com.bytedance.ads.convert.u1b90;

public interface u1b90_2 {
    String ю();
}
