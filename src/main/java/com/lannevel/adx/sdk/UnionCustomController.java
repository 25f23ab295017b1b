/*
 * Callback the host supplies; onInitEnd receives the key of the platform whose init finished.
 */
package com.lannevel.adx.sdk;

/**
 * Handed in by the host: told when the init of a platform has ended ("tt" for Pangle).
 */
public interface UnionCustomController {
    void onInitEnd(String platform);
}
