/*
 * Runs SlsManager against the local server from ServerTestBase. The tests cover fetching the SLS
 * config, the limit on requests when the server keeps failing, refreshing only after the token
 * expires, and batching of error reports. SlsManager keeps its state in static fields that outlive
 * each test. So the request counter is reset before every test, and every test waits afterwards
 * for any running config request to end.
 */
package com.lannevel.adx.sdk.sls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import localserver.ServerTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

public class SlsManagerTest extends ServerTestBase {

    @Before
    public void allowSixRequests() throws Exception {
        // The bound is process-wide and is not reset after it is reached.
        Field count = SlsManager.class.getDeclaredField("configRetryCount");
        count.setAccessible(true);
        count.setInt(null, 0);
    }

    @After
    public void letRequestEnd() {
        // Otherwise a config request from one test could still be running when the next test
        // resets the counter.
        waitFor(() -> !SlsManager.configRequesting, 5000);
    }

    @Test
    public void configFromServerGivenAndStoredDecrypted() throws Exception {
        String[] got = new String[3];
        SlsManager.fetchSlsConfig(context, (keyId, secret, token) -> {
            got[0] = keyId;
            got[1] = secret;
            got[2] = token;
        });
        // The token is the last value the callback sets, so it being non-null means all three
        // arrived.
        assertTrue(waitFor(() -> got[2] != null, 5000));
        assertEquals("local-sls-key-id", got[0]);
        assertEquals("local-sls-secret", got[1]);
        // The request names the type "own", and the stored config holds the same token in plain
        // JSON.
        assertEquals("own", server.received("/sls/config").get(0).getString("sls_type"));
        String stored = context.getSharedPreferences(SharedPreferencesHelper.NAME, 0).getString("report_sdk_sls_config", "{}");
        assertEquals(got[2], new JSONObject(stored).getString("token"));
    }

    @Test
    public void failingServerAskedAtMostSixTimes() {
        // The server cannot decrypt what this key seals, so each answer is an error.
        init(config().setAesKey("another-key-0016"));
        SlsManager.fetchSlsConfig(context, (keyId, secret, token) -> fail());
        // Six requests must reach the server, then 300 ms must pass with no seventh.
        assertTrue(waitFor(() -> server.received("/sls/config").size() == 6, 5000));
        assertFalse(waitFor(() -> server.received("/sls/config").size() > 6, 300));
    }

    @Test
    public void newConfigAskedOnlyOnceTokenExpired() {
        // Times are in seconds: a token from now with a 3600 s lifetime is not yet expired, while
        // one from 3601 s ago is.
        long now = System.currentTimeMillis() / 1000;
        SlsManager.serverTime = now;
        SlsManager.tokenExpireTime = 3600;
        SlsManager.refreshTokenIfExpired();
        assertFalse(waitFor(() -> !server.received("/sls/config").isEmpty(), 200));

        SlsManager.serverTime = now - 3601;
        SlsManager.refreshTokenIfExpired();
        assertTrue(waitFor(() -> server.received("/sls/config").size() == 1, 5000));
    }

    @Test
    public void tenthErrorSendsOneEncryptedReport() throws Exception {
        // Nine errors send nothing within 200 ms.
        for (int i = 1; i <= 9; i++) {
            SlsManager.reportError(null, "req" + i, "send failed");
        }
        assertFalse(waitFor(() -> !server.received("/sls/error").isEmpty(), 200));
        // Errors 10 to 12 bring one report carrying the tenth error's fields; 11 and 12 send no
        // second report within 200 ms.
        for (int i = 10; i <= 12; i++) {
            SlsManager.reportError(null, "req" + i, "send failed");
        }
        assertTrue(waitFor(() -> !server.received("/sls/error").isEmpty(), 5000));
        assertFalse(waitFor(() -> server.received("/sls/error").size() > 1, 200));
        List<JSONObject> reports = server.received("/sls/error");
        assertEquals("req10", reports.get(0).getString("reqId"));
        assertEquals("send failed", reports.get(0).getString("errorMessage"));
    }
}
