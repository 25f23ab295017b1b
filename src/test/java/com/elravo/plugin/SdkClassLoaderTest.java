/*
 * Walks the SDK class loader through its modes, starting by installing the adn_ks plugin from
 * assets. Init then gives a static loader whose API is the in-process SdkApiService, and plugins
 * and ad network dependencies load through it. An async init afterwards switches to a dynamic
 * loader. One queue collects every callback so each step can be checked in order.
 */
package com.elravo.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elravo.api.GlobalConfig;
import com.elravo.api.NoahSdk;
import com.elravo.api.SdkLoadPluginInput;
import com.elravo.plugin.api.request.SplitInfoManagerService;
import com.elravo.remote.INoahSdkApi;
import com.elravo.remote.ISdkClassLoader;
import com.elravo.sdk.remote.SdkApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkClassLoaderTest {

    @Test
    public void staticLoaderGivesApiAndDynamicLoaderInstallsPlugins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SplitInfoManagerService.setSplitInfoManager(null);
        // Installs adn_ks from the app's assets first, so the later plugin load finds it.
        assertEquals(Arrays.asList(0, 4, 5, 1),
                DynamicPluginInstallerTest.install(app, "assets://adn_ks.zip", DynamicPluginInstallerTest.ADN_KS_FINGERPRINT, true));

        final List<ClassLoader> boundLoaders = new ArrayList<>();
        final List<String> resourcePaths = new ArrayList<>();
        NoahSdk.IBindSdkClassLoaderService service = new NoahSdk.IBindSdkClassLoaderService() {
            @Override
            public void onBindClassLoader(ClassLoader classLoader) {
                boundLoaders.add(classLoader);
            }

            @Override
            public void onBindResourcePath(Collection<String> paths) {
                resourcePaths.addAll(paths);
            }
        };
        GlobalConfig config = new GlobalConfig().setSupportDynamicSdkMode(true);
        SdkClassLoader sdkClassLoader = SdkClassLoader.getInstance();
        // Dynamic mode is on, yet the first init returns the static loader.
        assertTrue(sdkClassLoader.init(app, config, service) instanceof StaticClassLoader);
        // Capacity 4 is enough, since each result is polled before the next one arrives.
        final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
        sdkClassLoader.loadApi(results::add);
        // Polling without a timeout expects the API to be delivered before loadApi returns.
        assertSame(SdkApiService.get(), results.poll());

        SdkLoadPluginInput input = new SdkLoadPluginInput();
        input.pluginName = "adn_ks";
        input.pluginLoadNotify = results::add;
        sdkClassLoader.sdkLoadPlugin(input);
        // Loading an installed plugin notifies true and binds one class loader, with the plugin
        // APK as resource path; an unknown name notifies false.
        assertEquals(true, results.poll());
        assertEquals(1, boundLoaders.size());
        assertTrue(resourcePaths.get(0).endsWith("splits/adn_ks/1.0.1/adn_ks-master.apk"));
        input.pluginName = "unknown";
        sdkClassLoader.sdkLoadPlugin(input);
        assertEquals(false, results.poll());
        // ad network 3 (adn_ks) first installs its dependency dynamic_sdk, whose APK was never downloaded
        input.adnId = 3;
        input.adnDependNotify = (created, success) -> results.add(created + "/" + success);
        // Returns true for an ad network with a dependency and reports created/success through the
        // notify; id 9 has none, so the call gives false.
        assertTrue(sdkClassLoader.sdkLoadAdnDepend(input));
        assertEquals("false/false", results.poll());
        input.adnId = 9;
        assertFalse(sdkClassLoader.sdkLoadAdnDepend(input));

        // dynamic_sdk is configured but its APK was never downloaded: the init still ends
        assertTrue(sdkClassLoader.needAsyncInit(app, config));
        sdkClassLoader.initAsync(app, config, service, results::add);
        // Waits up to 10 seconds for the new loader, which must be dynamic and still load
        // SdkApiService; loadApi then gives an INoahSdkApi.
        ISdkClassLoader loader = (ISdkClassLoader) results.poll(10, TimeUnit.SECONDS);
        assertTrue(loader instanceof DynamicClassLoader);
        assertNotNull(loader.loadClass("com.elravo.sdk.remote.SdkApiService"));
        sdkClassLoader.loadApi(results::add);
        assertTrue(results.poll() instanceof INoahSdkApi);
    }
}
