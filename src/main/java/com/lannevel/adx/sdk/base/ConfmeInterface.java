/*
 * Two config-server endpoints; each method only builds an unsent OkHttp Call for the given request
 * body.
 */
package com.lannevel.adx.sdk.base;

import okhttp3.Call;
import okhttp3.RequestBody;

/**
 * The server's config API ("confme"); each call is sent with enqueue(HttpCallback).
 */
public interface ConfmeInterface {
    Call getSlsConfme(RequestBody body);

    Call getSlsErrorReport(RequestBody body);
}
