/*
 * Local server that stands in for the SDK's own backend (JDK HTTP server, JSON in and out). It
 * reads the ad settings, the SLS config and the ad inventory from a data file
 * (stubs/server-data.json) and answers what the SDK asks:
 *   POST /adx/settings  the "settings" of the file
 *   POST /adx/ad        the inventory entries ("ads") of the request's slot_id and ad_type, or an
 *                       error when there are none
 *   POST /sls/config    an SLS config for the request's sls_type: key id, secret and lifetime
 *                       from the file, a new token and the server's time; "data" is encrypted
 *                       with AesParser both ways
 *   POST /sls/error     an SLS error report (encrypted "data"), stored
 *   POST /report        an ad event report, stored
 *   POST /union/retry/status   each requested retry task (platform, llsid) with its status from
 *                              the file's "retry_tasks" (0 for a task the file does not hold)
 *   POST /union/retry/convert  marks a task of "retry_tasks" converted and remembers it; an unknown
 *                              or already converted task is refused
 *   POST /tracker       a host-app tracker event (id, event, params, time), stored
 *   GET /plugin/list    the plugin archives of stubs/plugins: name, url and check value (what
 *                       DynamicPluginInstaller.getFileFingerPrint computes)
 *   GET /plugin/<file>  the archive's bytes, 404 when there is none
 * Every request an endpoint gets is stored (its "data" decrypted), a GET on the same path lists
 * them, and tests read them with received(path). Answers are {"code":1,"data":...} or
 * {"code":0,"msg":...}. An endpoint is added with route(path, handler).
 * Start: main [port (8080)] [data file (stubs/server-data.json)].
 */
package localserver;

import com.elravo.plugin.DynamicPluginInstaller;
import com.lannevel.adx.sdk.base.AesParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalServer {
    public static final String DATA_FILE = "stubs/server-data.json";
    public static final String PLUGIN_DIR = "stubs/plugins";
    private final JSONObject data;
    private final String aesKey;
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
    private final Set<String> convertedTasks = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    /**
     * Answers the requests of one path: gets the request body (its "data" decrypted), gives the
     * answer.
     */
    public interface Endpoint {
        JSONObject answer(JSONObject request) throws Exception;
    }

    public LocalServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        aesKey = data.getString("aes_key");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LocalServer server = new LocalServer(args.length > 1 ? args[1] : DATA_FILE).start(port);
        System.out.println("Local server at " + server.url());
    }

    /**
     * Starts on 127.0.0.1; port 0 takes a free port (see url()).
     */
    public LocalServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/adx/settings", request -> ok(data.getJSONObject("settings")));
        route("/adx/ad", this::ad);
        route("/sls/config", this::slsConfig);
        route("/sls/error", request -> ok(null));
        route("/report", request -> ok(null));
        route("/union/retry/status", this::retryStatus);
        route("/union/retry/convert", this::retryConvert);
        route("/tracker", request -> ok(null));
        server.createContext("/plugin/", this::plugin);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The address the SDK is given as its server setting.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String aesKey() {
        return aesKey;
    }

    /**
     * The data file's content, read at each request: a test may change it (e.g. a setting).
     */
    public JSONObject data() {
        return data;
    }

    /**
     * The requests the path got so far, oldest first.
     */
    public List<JSONObject> received(String path) {
        List<JSONObject> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 1).put("data", data);
    }

    public static JSONObject error(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg);
    }

    public void route(final String path, final Endpoint endpoint) {
        server.createContext(path, exchange -> {
            String answer;
            try {
                if ("GET".equals(exchange.getRequestMethod())) {
                    answer = ok(new JSONArray(received(path))).toString();
                } else {
                    answer = handle(path, endpoint, read(exchange)).toString();
                }
            } catch (Exception e) {
                answer = "{\"code\":0,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private void plugin(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/plugin/".length());
        File archive = new File(PLUGIN_DIR, name);
        byte[] bytes;
        try {
            if ("list".equals(name)) {
                JSONArray plugins = new JSONArray();
                File[] archives = new File(PLUGIN_DIR).listFiles();
                for (int i = 0; archives != null && i < archives.length; i++) {
                    String file = archives[i].getName();
                    plugins.put(new JSONObject().put("name", file.substring(0, file.lastIndexOf('.')))
                            .put("url", url() + "plugin/" + file)
                            .put("md5", DynamicPluginInstaller.getFileFingerPrint(archives[i].getPath())));
                }
                bytes = ok(plugins).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                bytes = archive.isFile() && !name.contains("/") ? Files.readAllBytes(archive.toPath()) : null;
            }
        } catch (JSONException e) {
            bytes = null;
        }
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    private JSONObject handle(String path, Endpoint endpoint, JSONObject request) throws Exception {
        JSONObject plain = request;
        if (request.opt("data") instanceof String) {
            try {
                plain = new JSONObject(AesParser.decrypt(request.getString("data"), aesKey));
            } catch (RuntimeException | JSONException e) {
                plain = null;
            }
        }
        received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(plain == null ? request : plain);
        return plain == null ? error("data not encrypted with the server's key") : endpoint.answer(plain);
    }

    private static JSONObject read(HttpExchange exchange) throws IOException, JSONException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(body.isEmpty() ? "{}" : body);
        }
    }

    private JSONObject ad(JSONObject request) throws JSONException {
        String slotId = request.optString("slot_id");
        String type = request.optString("ad_type");
        JSONArray ads = new JSONArray();
        JSONArray inventory = data.getJSONArray("ads");
        for (int i = 0; i < inventory.length(); i++) {
            JSONObject ad = inventory.getJSONObject(i);
            if (slotId.equals(ad.optString("slot_id")) && type.equals(ad.optString("ad_type"))) {
                ads.put(ad);
            }
        }
        return ads.length() == 0 ? error("no " + type + " ad for slot " + slotId) : ok(ads);
    }

    private JSONObject slsConfig(JSONObject request) throws JSONException {
        JSONObject sls = data.getJSONObject("sls").optJSONObject(request.optString("sls_type"));
        if (sls == null) {
            return error("unknown sls_type " + request.optString("sls_type"));
        }
        JSONObject config = new JSONObject(sls.toString())
                .put("token", UUID.randomUUID().toString().replace("-", ""))
                .put("current_time", System.currentTimeMillis() / 1000);
        return ok(AesParser.encrypt(config.toString(), aesKey));
    }

    /**
     * The "retry_tasks" entry of the task's platform and llsid, or null.
     */
    private JSONObject retryTask(JSONObject task) throws JSONException {
        JSONArray tasks = data.getJSONArray("retry_tasks");
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject known = tasks.getJSONObject(i);
            if (known.optString("platform").equals(task.optString("platform"))
                    && known.optString("llsid").equals(task.optString("llsid"))) {
                return known;
            }
        }
        return null;
    }

    private JSONObject retryStatus(JSONObject request) throws JSONException {
        JSONArray tasks = request.optJSONArray("tasks");
        JSONArray answer = new JSONArray();
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            JSONObject known = retryTask(task);
            answer.put(new JSONObject().put("platform", task.optString("platform")).put("llsid", task.optString("llsid"))
                    .put("status", known == null ? 0 : known.optInt("status")));
        }
        return ok(answer);
    }

    private JSONObject retryConvert(JSONObject request) throws JSONException {
        if (retryTask(request) == null) {
            return error("unknown task " + request.optString("llsid"));
        }
        if (!convertedTasks.add(request.optString("platform") + "/" + request.optString("llsid"))) {
            return error("task " + request.optString("llsid") + " already converted");
        }
        return ok(null);
    }
}
