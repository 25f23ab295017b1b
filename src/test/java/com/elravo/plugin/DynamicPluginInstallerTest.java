/*
 * Tests downloading and installing plugin archives against a local server. The install helper
 * turns the installer's progress callbacks into a list of codes, and the tests check those
 * sequences, the files left on disk and the split version. A separate test checks how a file
 * fingerprint samples its bytes.
 */
package com.elravo.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elravo.api.DownloadPluginRequest;
import com.elravo.plugin.api.common.FileUtil;
import com.elravo.plugin.api.request.SplitInfoManagerService;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DynamicPluginInstallerTest {
    /**
     * The check value of the assets archive noah-plugin/adn_ks.zip.
     */
    static final String ADN_KS_FINGERPRINT = "504b030414000000080039353735393463646336910000006e0100000000";

    private final Context context = RuntimeEnvironment.getApplication();

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // each test has its own files folder
        SplitInfoManagerService.setSplitInfoManager(null);
        // Port 0 lets the server pick a free port; server.url() gives the address to use.
        server = new LocalServer(LocalServer.DATA_FILE).start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs a download and install to its end and gives the onProcess codes in order.
     */
    static List<Integer> install(Context context, String url, String md5, boolean needUpdateConfig) throws Exception {
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        final CountDownLatch end = new CountDownLatch(1);
        DownloadPluginRequest request = new DownloadPluginRequest();
        request.context = context;
        request.downloadUrl = url;
        request.pluginMd5 = md5;
        request.needUpdateConfig = needUpdateConfig;
        // Codes 0 and 3 to 5 are treated as progress; any other code ends the run, e.g. 1 on
        // success, or 6, 7 or 10 on errors.
        request.processCallBack = (code, msg) -> {
            codes.add(code);
            if (code != 0 && (code < 3 || code > 5)) {
                end.countDown();
            }
        };
        DynamicPluginInstaller.downloadInstallPlugin(context, request);
        // Fails if no end code came within 20 seconds, listing the codes seen.
        assertTrue("no end code in " + codes, end.await(20, TimeUnit.SECONDS));
        return codes;
    }

    private JSONObject serverPlugin(String name) throws Exception {
        // Reads the server's plugin list, whose "data" array holds a name, url and md5 per plugin.
        try (InputStream in = new URL(server.url() + "plugin/list").openStream()) {
            JSONArray plugins = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
            for (int i = 0; i < plugins.length(); i++) {
                if (name.equals(plugins.getJSONObject(i).getString("name"))) {
                    return plugins.getJSONObject(i);
                }
            }
        }
        throw new AssertionError("no plugin " + name);
    }

    @Test
    public void downloadsChecksInstallsAndUpdates() throws Exception {
        JSONObject plugin = serverPlugin("dynamic_sdk");
        String url = plugin.getString("url");
        // A first install reports 0, 4, 5 and then 1.
        assertEquals(Arrays.asList(0, 4, 5, 1), install(context, url, plugin.getString("md5"), true));
        File root = new File(context.getFilesDir(), "noah_ads/dynamic_plugin");
        File archive = new File(root, "sdk_download/" + FileUtil.getMD5(url));
        assertTrue(archive.isFile());
        assertTrue(new File(archive.getPath() + "_src").isDirectory());
        assertTrue(new File(root, "update/updateConfig").isFile());
        // The APK lands under splits/<name>/<version>.
        assertTrue(new File(root, "splits/dynamic_sdk/1.0.1/dynamic_sdk-master.apk").isFile());
        assertEquals("1.0.1", SplitInfoManagerService.getInstance().getCurrentSplitInfoVersion());

        // A second install of the same URL, with the archive already on disk, reports 0, 3, 1 and
        // skips 4 and 5.
        assertEquals(Arrays.asList(0, 3, 1), install(context, url, plugin.getString("md5"), true));
    }

    @Test
    public void archiveErrorsEndWithTheirCodes() throws Exception {
        String url = serverPlugin("dynamic_sdk").getString("url");
        // A wrong md5 ends with 7 after steps 4 and 5; an archive without its config ends with 10;
        // a URL the server lacks ends with 6 right after 4.
        assertEquals(Arrays.asList(0, 4, 5, 7), install(context, url, "0123456789", true));
        JSONObject noConfig = serverPlugin("no_config");
        assertEquals(Arrays.asList(0, 4, 5, 10), install(context, noConfig.getString("url"), noConfig.getString("md5"), true));
        assertEquals(Arrays.asList(0, 4, 6), install(context, server.url() + "plugin/none.zip", "0123456789", true));
    }

    @Test
    public void fingerPrintSamplesStartMiddleAndEnd() throws Exception {
        File file = new File(context.getFilesDir(), "sample");
        byte[] bytes = new byte[40];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // A 40-byte file gives three 10-byte samples as hex: offsets 0 to 9, 15 to 24 (the middle,
        // (40 - 10) / 2) and 30 to 39.
        assertEquals("00010203040506070809" + "0f101112131415161718" + "1e1f2021222324252627",
                DynamicPluginInstaller.getFileFingerPrint(file.getPath()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes, 0, 3);
        }
        // A file shorter than a sample gives all its bytes; a missing file gives an empty string.
        assertEquals("000102", DynamicPluginInstaller.getFileFingerPrint(file.getPath()));
        assertEquals("", DynamicPluginInstaller.getFileFingerPrint(new File(context.getFilesDir(), "none").getPath()));
    }
}
