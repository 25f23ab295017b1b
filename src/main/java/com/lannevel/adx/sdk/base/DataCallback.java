/*
 * Parses the body that HttpCallback delivers on the main thread and routes it to onData or
 * onError.
 */
package com.lannevel.adx.sdk.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a request to a server endpoint that answers {"code":1,"data":...} or
 * {"code":...,"msg":...}: onData gets the "data" of code 1, onError any other code (-1 when the
 * answer is no JSON or has none) with "msg", or the failure of the request.
 */
public abstract class DataCallback extends HttpCallback {

    public abstract void onData(Object data);

    public abstract void onError(int code, String msg);

    @Override
    public void OnSucceed(String result) {
        JSONObject answer;
        try {
            answer = new JSONObject(result);
        } catch (JSONException e) {
            onError(-1, String.valueOf(e.getMessage()));
            return;
        }
        // A missing code reads 0 here, so it goes to onError, where the -1 default applies. For
        // example, {"msg":"x"} gives onError(-1, "x").
        if (answer.optInt("code") == 1) {
            onData(answer.opt("data"));
        } else {
            onError(answer.optInt("code", -1), answer.optString("msg"));
        }
    }

    @Override
    public void OnFailed(int code, String message) {
        // Transport failures reuse onError, with the HTTP status or -1.
        onError(code, message);
    }
}
