/*
 * Callback that reports a load finishing with no result, or failing with a code and message.
 */
package com.lannevel.union.sdk.callback;

public interface LoadCallback {

    void onSuccess();

    void onError(int code, String msg);

}
