/*
 * Adapts OkHttp's Callback to two abstract methods that always run on the main looper.
 */
package com.lannevel.adx.sdk.base;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answer of one request to the SDK's server, delivered on the main thread: the body of a 2xx
 * response, otherwise the HTTP code (-1 when no response came) and a message.
 */
public abstract class HttpCallback implements Callback {
    /**
     * For requests whose answer is not read.
     */
    public static final HttpCallback IGNORE = new HttpCallback() {
        @Override
        public void OnSucceed(String result) {
        }

        @Override
        public void OnFailed(int code, String message) {
        }
    };

    public abstract void OnSucceed(String result);

    public abstract void OnFailed(int code, String message);

    @Override
    public void onFailure(Call call, IOException e) {
        // onFailure runs on an OkHttp thread, so the message is captured first and OnFailed is
        // posted.
        final String message = String.valueOf(e.getMessage());
        new Handler(Looper.getMainLooper()).post(() -> OnFailed(-1, message));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Status and body are read on the OkHttp thread, and the body is closed before posting.
        // The posted lambda therefore uses only these captured values.
        final int code = response.code();
        final String message = response.message();
        final boolean ok = response.isSuccessful();
        final String body;
        try (ResponseBody responseBody = response.body()) {
            // A non-2xx body is read and closed too, but only its status and message reach
            // OnFailed.
            body = responseBody == null ? "" : responseBody.string();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                OnSucceed(body);
            } else {
                OnFailed(code, message);
            }
        });
    }
}
