/*
 * Receives the result intent that the WeChat SDK sends back after a login or share, reports it to
 * tracking, and then closes. onCreate passes the launching intent to the IWXAPI from WxUtils, and
 * its handler logs each response together with the shared Constants.mWXFrom tag. A successful
 * login code goes out as a local broadcast with action wx_login, a successful share shows a toast,
 * and an error just finishes.
 */
package com.ralsato.xyfk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.baseutils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.wealthmerge.hqsc.R;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("WXTest", ">>>> WXEntryActivity = ");
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils utils = new WxUtils(this);
        IWXAPI api = utils.getApi();
        // The SDK reads the intent and calls back onReq for requests from WeChat or onResp for
        // results.
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.d("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.d("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.d("WXTest", "baseResp type = " + baseResp.getType());
                HashMap hashMap = new HashMap<>();
                // Values are stored as strings by concatenating them with an empty string, so an
                // errCode of -2 is reported as "-2".
                hashMap.put("errCode", baseResp.errCode + "");
                hashMap.put("mWXFrom", Constants.mWXFrom);
                hashMap.put("errStr", baseResp.errStr);
                hashMap.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", hashMap);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // Only share results are matched by type; every other successful response is
                    // read as a SendAuth.Resp login result.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        // 直接finish
                        finish();
                        // finish() only schedules the close, so the activity is still a usable
                        // context for the toast.
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.d("WXTest", ">>>> code received");
                        Intent intent = new Intent();
                        intent.setAction("wx_login");
                        intent.putExtra("code", code);
                        // LocalBroadcastManager delivers only within this app process, to
                        // receivers registered for action wx_login.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else {
                    // Any nonzero errCode closes the page without a broadcast, so a login receiver
                    // gets no message.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.mWXFrom = "";
    }
}
