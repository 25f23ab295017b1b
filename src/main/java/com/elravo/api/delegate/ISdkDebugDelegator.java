/*
 * SdkDebugEnvoy implements this and always answers false, so the switch stays off.
 */
package com.elravo.api.delegate;

public interface ISdkDebugDelegator {
    /**
     * Whether a debug plugin put on external storage is installed in place of the downloaded one.
     */
    boolean isDDDOpen();
}
