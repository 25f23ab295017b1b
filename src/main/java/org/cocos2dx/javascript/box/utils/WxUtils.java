/*
 * Wraps one WeChat OpenSDK API object created from the app's WeChat app id string resource; each
 * WxUtils instance creates its own.
 */
package org.cocos2dx.javascript.box.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wealthmerge.hqsc.R;

/**
 * The WeChat OpenSDK API of the app, for its WeChat app id (string resource wx_app_id).
 */
public class WxUtils {
    private final IWXAPI api;

    public WxUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_id), true);
    }

    public IWXAPI getApi() {
        return api;
    }
}
