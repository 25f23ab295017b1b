/*
 * Callback that receives a list of AdInfo or an error code and message.
 */
package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.ads.AdInfo;

import java.util.List;

public interface ListLoadCallback {
    void onSuccess(List<AdInfo> adInfos);

    void onError(int code, String msg);
}
