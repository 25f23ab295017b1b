package com.lannevel.adx.sdk;

/**
 * Handed in by the host: told when the init of a platform has ended ("adx" once the ad settings
 * are in, "tt" for Pangle, ...).
 */
public interface UnionCustomController {
    void onInitEnd(String platform);
}
