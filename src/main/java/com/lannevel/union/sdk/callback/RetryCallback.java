/*
 * Single-method callback that is handed a UnionRetryTaskInfo through onRetry.
 */
package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.UnionRetryTaskInfo;

public interface RetryCallback {
    void onRetry(UnionRetryTaskInfo unionRetryTaskInfo);
}
