/*
 * Lazily created singleton holding one OkHttpClient, so all requests share its connection pool.
 * Server paths are resolved against AdTool's server URL at each call, and full URLs go through
 * get. The confme object maps its methods to fixed server paths through post.
 */
package com.lannevel.adx.sdk.base;

import com.lannevel.adx.sdk.AdTool;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP to the SDK's server, whose address is the setting given at init (AdTool.init).
 */
public final class HttpHelper {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static HttpHelper instance;
    private final OkHttpClient client = new OkHttpClient();
    private final ConfmeInterface confme = new ConfmeInterface() {
        @Override
        public Call getSlsConfme(RequestBody body) {
            return post("sls/config", body);
        }

        @Override
        public Call getSlsErrorReport(RequestBody body) {
            return post("sls/error", body);
        }
    };

    /**
     * Synchronized so two threads cannot create two instances and two clients.
     */
    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /**
     * The API of that name ("confme"), or null for an unknown name.
     */
    public Object getHttpInterface(String name) {
        return "confme".equals(name) ? confme : null;
    }

    /**
     * A POST of the body to the path, relative to the server address.
     */
    public Call post(String path, RequestBody body) {
        HttpUrl url = HttpUrl.get(AdTool.getAdTool().getServerUrl()).resolve(path);
        return client.newCall(new Request.Builder().url(url).post(body).build());
    }

    /**
     * A GET of a full url, such as a download ad's file.
     */
    public Call get(String url) {
        return client.newCall(new Request.Builder().url(url).build());
    }

    public Call post(String path, JSONObject json) {
        // Serialises the JSON once and sends it with the UTF-8 JSON media type.
        return post(path, RequestBody.create(json.toString(), JSON));
    }
}
