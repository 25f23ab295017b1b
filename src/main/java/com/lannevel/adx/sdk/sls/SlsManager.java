/*
 * Obtains and refreshes SLS log credentials and reports log-upload failures, all through static
 * state. fetchSlsConfig posts an encrypted request and decrypts the reply. It then hands the key
 * id, secret and token to a callback, saves the decrypted JSON to preferences, and retries on any
 * failure up to a fixed count. The reply's server time plus token lifetime forms the expiry that
 * refreshTokenIfExpired and the systemTimeOk flag both test against the local clock. reportError
 * limits token refreshes to one per five minutes and sends a single encrypted error report once
 * ten errors have built up.
 */
package com.lannevel.adx.sdk.sls;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerResult;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AesParser;
import com.lannevel.adx.sdk.base.ConfmeInterface;
import com.lannevel.adx.sdk.base.HttpCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class SlsManager {
    /**
     * Set when a refresh is requested and cleared only when a later refreshTokenIfExpired call
     * finds the token unexpired, so repeated calls during one expiry request a refresh once.
     */
    public static boolean tokenRefreshing;
    /**
     * False when the latest config's server time plus lifetime was already behind the local clock
     * on arrival; this value is sent in the error report.
     */
    public static boolean systemTimeOk = true;
    /**
     * Keeps fetchSlsConfig from starting a second request while one is in flight; cleared when a
     * response or HTTP failure arrives.
     */
    public static boolean configRequesting;
    /**
     * Latches true after the single error report, so later reportError calls skip counting and
     * sending.
     */
    private static volatile boolean errorReported;
    public static String TAG = "sls_tag";
    /**
     * Used as a lifetime added to serverTime, not as an absolute time.
     */
    public static long tokenExpireTime;//token过期时间，单位秒
    public static long serverTime;//用来校验本地时间是否准确
    private static int errorCount;
    private static int configRetryCount;//sls配置拉取重试次数
    private static long lastRefreshTime;//上次刷新时间戳（毫秒）

    public interface SlsConfigCallback {
        void slsConfigCallback(String keyId, String secret, String token);
    }

    public static void refreshTokenIfExpired() {
        // Example: serverTime 1000 and tokenExpireTime 3600 give an expiry of 4600 s, so at a
        // local time of 4601 s a refresh starts; with both still zero the token counts as expired.
        if (isExpired(serverTime + tokenExpireTime)) {
            if (tokenRefreshing) {
                return;
            }
            tokenRefreshing = true;
            AdTool.getAdTool().refreshSLSToken(AdTool.getAdTool().getContext());
        }else{
            tokenRefreshing = false;
        }
    }

    /**
     * expireTime is epoch seconds, checked against the local clock. Equal to now still counts as valid.
     */
    public static boolean isExpired(long expireTime) {
        // Integer division drops the milliseconds, so 4600999 ms becomes 4600 s and an expiry of
        // 4600 is still valid.
        return expireTime < System.currentTimeMillis()/1000;
    }

    public static void fetchSlsConfig(Context context, SlsConfigCallback callback) {
        try {
            // The counter rises before each request, so requests go out only while it is 0 to 5:
            // at most six attempts until a successful reply with a callback resets it.
            if (configRetryCount > 5 || configRequesting) return;   // 避免无限重试或重复请求
            configRequesting = true;
            configRetryCount++;
            JSONObject outer = new JSONObject();
            JSONObject inner = new JSONObject();
            inner.put("sls_type", "own");
            // The request body is {"data": <encrypted JSON of {"sls_type":"own"}>}.
            outer.put("data", AesParser.encrypt(inner.toString()));
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json;charset=utf-8"), outer.toString());
            ConfmeInterface api = (ConfmeInterface) HttpHelper.getInstance().getHttpInterface("confme");
            api.getSlsConfme(body).enqueue(new HttpCallback() {
                @Override
                public void OnSucceed(String result) {
                    try {
                        configRequesting = false;   // ★ 收到响应即放开
                        JSONObject response = new JSONObject(result);
                        if (response.optInt("code") == 1) {
                            String encrypted = response.optString("data");
                            String decrypted = AesParser.decrypt(encrypted);
                            JSONObject data = new JSONObject(decrypted);
                            String keyId = data.optString("access_key_id");
                            String secret = data.optString("access_key_secret");
                            String token = data.optString("token");
                            // 校验服务器时间
                            serverTime = data.optLong("current_time");
                            tokenExpireTime = data.optLong("token_expire_time");
                            // An expiry already behind the local clock when the config arrives
                            // marks the local time as suspect.
                            boolean isExpired = isExpired(serverTime + tokenExpireTime);
                            if(isExpired){
                                systemTimeOk = false;
                            }else {
                                systemTimeOk = true;
                            }
                            if (callback != null) {
                                // The count resets only when a callback is present, so calls with
                                // a null callback keep using up attempts.
                                configRetryCount = 0;   // 重置重试计数
                                callback.slsConfigCallback(keyId, secret, token);
                            }
                            SharedPreferencesHelper.getInstance(context).putString("report_sdk_sls_config", decrypted);
                        } else {
                            // 业务失败，继续重试
                            fetchSlsConfig(context, callback); // 递归重试
                        }
                    } catch (Exception e) {
                        // Any exception here, including one thrown by the callback or the
                        // preferences write, starts another attempt, still subject to the retry
                        // cap.
                        fetchSlsConfig(context, callback); // 递归重试
                    }
                }

                @Override
                public void OnFailed(int code, String message) {
                    configRequesting = false;   // ★ HTTP失败也放开
                    fetchSlsConfig(context, callback); // 递归重试
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportError(LogProducerResult result, String reqId, String message) {
        try {
            long now = System.currentTimeMillis();
            // lastRefreshTime starts at 0, so the first error always triggers a refresh; later
            // errors trigger one only after 300000 ms (five minutes) have passed.
            if (now - lastRefreshTime >= 300_000) {
                lastRefreshTime = now;
                AdTool.getAdTool().refreshSLSToken(AdTool.getAdTool().getContext());
            }
            //上报一次
            if (errorReported) return;
            errorCount++;
            // Calls one to nine return here; the tenth sends the report.
            if (errorCount < 10) return;
            errorReported = true;
            JSONObject outer = new JSONObject();
            JSONObject inner = new JSONObject();
            inner.put("sls_type", "own");
            inner.put("errorMessage", message);
            inner.put("resultCode", result);
            inner.put("reqId", reqId);
            inner.put("error_time", System.currentTimeMillis());
            inner.put("isSystemTimeOk", systemTimeOk);
            outer.put("data", AesParser.encrypt(inner.toString()));
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json;charset=utf-8"),
                    outer.toString()
            );
            ConfmeInterface api =
                    (ConfmeInterface) HttpHelper.getInstance()
                            .getHttpInterface("confme");
            // Responses and failures are ignored, and errorReported stays true either way, so no
            // second report is attempted.
            api.getSlsErrorReport(body).enqueue(new HttpCallback() {
                @Override
                public void OnSucceed(String result) {
                }

                @Override
                public void OnFailed(int code, String message) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
