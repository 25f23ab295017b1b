/*
 * Chooses and publishes the class loader the host app uses to reach the SDK: a static loader is
 * made the current loader at once, and a lazily created dynamic loader installs feature modules
 * and then replaces it. Every loader choice goes through updateUserLoader, which registers it by
 * reflection, stores it under a shared lock and releases the callbacks that checkLoader queued, so
 * loadApi callers wait until some loader exists. Plugin, ad-network dependency and async-init
 * installs all end in notifyAppBind, which binds the dynamic loader, passes loaded resource paths
 * to the service and reports to the async-init callback if one is set.
 */
package com.elravo.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elravo.api.GlobalConfig;
import com.elravo.api.ISdkCreateAdnNotify;
import com.elravo.api.NoahSdk;
import com.elravo.api.RPCReflecter;
import com.elravo.api.SdkLoadPluginInput;
import com.elravo.api.ShellPluginDownloader;
import com.elravo.plugin.api.load.SplitCompatResourcesLoader;
import com.elravo.remote.INoahSdkApi;
import com.elravo.remote.ISdkClassLoader;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class SdkClassLoader {

    /**
     * Callbacks waiting for a loader; the list is only read or changed while sCheckClassLoaderLoc
     * is held.
     */
    private final List<SdkClassLoaderCallback> mCallBacks = new ArrayList<>();
    /**
     * Guards mSdkClassLoader and mCallBacks together; callbacks themselves run after it is
     * released, so they may call back into this class without deadlocking.
     */
    private static final ReentrantLock sCheckClassLoaderLoc = new ReentrantLock();
    private ISdkClassLoader mSdkClassLoader;
    /**
     * Set by the first notifyAppBindClassLoader call, so later install completions skip rebinding
     * the dynamic loader and re-publishing it.
     */
    private boolean mAlreadyBind;
    /**
     * Passed to the DynamicClassLoader constructor, so it must be read from GlobalConfig before
     * getCreateDynamicClassLoader first runs.
     */
    private boolean mBindParent;
    /**
     * Cached API; once set, createApi returns it whatever loader it is given.
     */
    private INoahSdkApi mApi;
    private DynamicClassLoader mDynamicClassLoader;
    private Application mApplication;
    private NoahSdk.IBindSdkClassLoaderService mClassLoaderService;
    private AsyncInitCallback mAsyncInitCallback;

    /**
     * Holder idiom: the single instance is built when Inner is first touched.
     */
    public static SdkClassLoader getInstance() {
        return Inner.sInstance;
    }

    public static class Inner {
        static SdkClassLoader sInstance = new SdkClassLoader();
    }

    private SdkClassLoader() {
    }

    public static boolean supportDynamic() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * 检查 sdk 所依赖的模块是否需要独立安装
     **/
    private boolean needDownloadSdkCore(Context context) {
        // Returns false, so initAsync goes straight to startMustDynamicClassLoader.
        return false;
    }

    public INoahSdkApi createApi(ISdkClassLoader loader) {
        if (mApi != null) {
            return mApi;
        }
        if (loader != null) {
            // Calls loadClass on the given loader by reflection, then the class's static get; a
            // result that is not an INoahSdkApi leaves mApi null and returns null, so a later call
            // tries again.
            Class apiClazz = (Class) ReflectInvoker.invokeForResult(loader, new Object[]{"com.elravo.sdk.remote.SdkApiService"}, "com.elravo.remote.ISdkClassLoader", "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
            if (apiClazz != null) {
                Object api = RPCReflecter.invokeStatic(apiClazz, "get");
                if (api instanceof INoahSdkApi) {
                    mApi = (INoahSdkApi) api;
                    return mApi;
                }
            }
        }
        return null;
    }


    public ISdkClassLoader init(Application application, GlobalConfig globalConfig, NoahSdk.IBindSdkClassLoaderService classLoaderService) {
        mApplication = application;
        mClassLoaderService = classLoaderService;
        // mApplication and mBindParent are set before either loader starts because the dynamic
        // loader reads both when it is first created.
        mBindParent = ReflectInvoker.invokeForBoolean(globalConfig, new Object[0], "com.elravo.api.GlobalConfig", "isBindParentClassLoader", "()Z");

        // The static loader becomes the current loader here; the dynamic loader is only created
        // now when dynamic plugin names exist, and is published later through notifyAppBind.
        ISdkClassLoader sdkClassLoader = startStaticClassLoader();
        startDynamicClassLoader();
        return sdkClassLoader;
    }

    /**
     * 是否支持异步初始化过程，当且仅当以下条件都满足：
     * 1. 配置了 supportDynamicSdkMode
     * 2. 支持动态化 ( supportDynamic )
     * 3. 配置了 dynamic_sdk 模块
     */
    public boolean needAsyncInit(Context currentContext, GlobalConfig globalConfig) {
        // Example: support on, API 21 and names {"dynamic_sdk", "x"} give true; names {"x"} or an
        // API below 18 give false.
        boolean support = ReflectInvoker.invokeForBoolean(globalConfig, new Object[0], "com.elravo.api.GlobalConfig", "supportDynamicSdkMode", "()Z");
        if (!support) {
            return false;
        }
        if (!supportDynamic()) {
            return false;
        }
        Set<String> names = SdkVersionManager.getInstance().getDynamicPluginNames(currentContext);
        if (names == null || names.isEmpty()) {
            return false;
        }
        return names.contains("dynamic_sdk");
    }

    public void initAsync(Application application, GlobalConfig globalConfig, NoahSdk.IBindSdkClassLoaderService classLoaderService, AsyncInitCallback callback) {
        mApplication = application;
        mClassLoaderService = classLoaderService;
        mBindParent = ReflectInvoker.invokeForBoolean(globalConfig, new Object[0], "com.elravo.api.GlobalConfig", "isBindParentClassLoader", "()Z");
        mAsyncInitCallback = callback;
        if (needDownloadSdkCore(application)) {
            ShellPluginDownloader.installModulesFromLocalConfig(application, new ShellPluginDownloader.IInstallCallback() {
                @Override
                public void onInstallEnd() {
                    startMustDynamicClassLoader(application);
                }
            });
        } else {
            startMustDynamicClassLoader(application);
        }
    }

    /**
     * The wrapped callback receives loadApi(), which is null if the API class could not be
     * obtained from the current loader.
     */
    public void loadApi(final ISdkClassLoader.ILoadApiCallBack callBack) {
        checkLoader(new SdkClassLoaderCallback() {
            @Override
            public void onFinish() {
                ReflectInvoker.invokeVoid(callBack, new Object[]{loadApi()}, "com.elravo.remote.ISdkClassLoader$ILoadApiCallBack", "onLoaded", "(Lcom/elravo/remote/INoahSdkApi;)V");
            }
        });
    }

    /**
     * Runs after every install completion; binding happens only once, but resource paths and the
     * async-init callback are passed on each time.
     */
    private void notifyAppBind(boolean initResourceLoader) {
        notifyAppBindClassLoader();
        notifyAppBindResourcePath(initResourceLoader);

        if (mAsyncInitCallback != null) {
            mAsyncInitCallback.onInit(mSdkClassLoader);
        }
    }

    private void notifyAppBindClassLoader() {
        if (mAlreadyBind) {
            return;
        }
        mAlreadyBind = true;
        // Creating the dynamic loader here covers the case where init found no dynamic plugin
        // names and never built it.
        DynamicClassLoader dynamicClassLoader = getCreateDynamicClassLoader();
        if (mClassLoaderService != null) {
            // The service gets the loader to bind before the dynamic loader is published as the
            // current loader and waiting callbacks run.
            mClassLoaderService.onBindClassLoader(dynamicClassLoader.getBindClassLoader());
        }
        updateUserLoader(dynamicClassLoader);
    }

    private void notifyAppBindResourcePath(boolean initResourceLoader) {
        if (initResourceLoader) {
            Collection<String> resourcePath = SplitCompatResourcesLoader.getLoadedSplitPaths();
            // Paths go out only when the install reported an initialised resource loader and at
            // least one split path is loaded.
            if (resourcePath != null && !resourcePath.isEmpty() && mClassLoaderService != null) {
                mClassLoaderService.onBindResourcePath(resourcePath);
            }
        }
    }

    private void startDynamicClassLoader() {
        if (SdkClassLoader.supportDynamic()) {
            Set<String> pluginName = SdkVersionManager.getInstance().getDynamicPluginNames(mApplication);
            if (pluginName != null && !pluginName.isEmpty()) {
                getCreateDynamicClassLoader();
            }
        }
    }

    /**
     * Synchronized so concurrent installs share one DynamicClassLoader, initialised once with
     * mApplication.
     */
    private synchronized DynamicClassLoader getCreateDynamicClassLoader() {
        if (mDynamicClassLoader == null) {
            mDynamicClassLoader = new DynamicClassLoader(mBindParent);
            mDynamicClassLoader.init(mApplication);
        }
        return mDynamicClassLoader;
    }

    private void checkLoader(SdkClassLoaderCallback callBack) {
        // Checking the field and queueing happen under the same lock that updateUserLoader takes
        // to set it, so a callback cannot be queued after the queue has already been drained.
        sCheckClassLoaderLoc.lock();
        if (mSdkClassLoader != null) {
            sCheckClassLoaderLoc.unlock();
            callBack.onFinish();
        } else {
            mCallBacks.add(callBack);
            sCheckClassLoaderLoc.unlock();
        }
    }

    public void notifyClassLoaderFinish() {
        sCheckClassLoaderLoc.lock();
        // The queue is copied and cleared under the lock, then run without it; each queued
        // callback runs once, and callbacks added meanwhile run at once or wait for the next
        // drain.
        List<SdkClassLoaderCallback> callBacks = new ArrayList<>(mCallBacks);
        mCallBacks.clear();
        sCheckClassLoaderLoc.unlock();
        Iterator<SdkClassLoaderCallback> iterator = callBacks.iterator();
        while (iterator.hasNext()) {
            SdkClassLoaderCallback next = iterator.next();
            if (next != null) {
                next.onFinish();
            }
            iterator.remove();
        }
    }

    public INoahSdkApi loadApi() {
        if (mSdkClassLoader == null) {
            return null;
        }
        return createApi(mSdkClassLoader);
    }

    public boolean sdkLoadAdnDepend(final SdkLoadPluginInput input) {
        if (!supportDynamic() || input == null) {
            return false;
        }
        // An adnId with no module name returns false without installing or notifying.
        int adnId = (int) ReflectInvoker.getFieldValue(input, "com.elravo.api.SdkLoadPluginInput", "adnId", "I");
        String adnName = DynamicConstant.getSupportLoadModuleName(adnId);
        if (TextUtils.isEmpty(adnName)) {
            return false;
        }
        DynamicClassLoader loader = getCreateDynamicClassLoader();
        // Install order: dependencies, then the network's module, then the business module if
        // present. Example: dependencies [a, b], module c, business flag true gives [a, b, c,
        // "adn_sdk_business"].
        final List<String> dynamicNames = new ArrayList<>();
        List<String> dependNames = DynamicConstant.getDependenciesModuleNames(adnId);
        if (dependNames != null) {
            dynamicNames.addAll(dependNames);
        }
        dynamicNames.add(adnName);
        if ((boolean) ReflectInvoker.getFieldValue(input, "com.elravo.api.SdkLoadPluginInput", "existBusinessModule", "Z")) {
            dynamicNames.add("adn_sdk_business");
        }
        InstallBack installBack = new InstallBack() {
            @Override
            public void onFinish(boolean success, boolean initResourceLoader) {
                notifyAppBind(initResourceLoader);
                ISdkCreateAdnNotify.ILoadAdnDependResult dependResult = (ISdkCreateAdnNotify.ILoadAdnDependResult) ReflectInvoker.getFieldValue(input, "com.elravo.api.SdkLoadPluginInput", "adnDependNotify", "Lcom/elravo/api/ISdkCreateAdnNotify$ILoadAdnDependResult;");
                // The callback gets false as its first argument and the install outcome as its
                // second.
                ReflectInvoker.invokeVoid(dependResult, new Object[]{false, success}, "com.elravo.api.ISdkCreateAdnNotify$ILoadAdnDependResult", "loadDependComplete", "(ZZ)V");
            }
        };
        loader.installFeatures(dynamicNames, (boolean) ReflectInvoker.getFieldValue(input, "com.elravo.api.SdkLoadPluginInput", "async", "Z"), installBack);
        return true;
    }

    public void sdkLoadPlugin(final SdkLoadPluginInput input) {
        String pluginName = (String) ReflectInvoker.getFieldValue(input, "com.elravo.api.SdkLoadPluginInput", "pluginName", "Ljava/lang/String;");
        if (TextUtils.isEmpty(pluginName)) {
            return;
        }
        Set<String> names = SdkVersionManager.getInstance().getDynamicPluginNames(mApplication);
        // True only when the configured names are non-null and include pluginName.
        boolean existPlugin = !(names == null || !names.contains(pluginName));
        if (existPlugin && supportDynamic()) {
            DynamicClassLoader loader = getCreateDynamicClassLoader();
            List<String> moduleNames = new ArrayList<>();
            moduleNames.add(pluginName);
            InstallBack installBack = new InstallBack() {
                @Override
                public void onFinish(boolean success, boolean initResourceLoader) {
                    notifyAppBind(initResourceLoader);
                    ISdkClassLoader.ILoadPluginCallBack pluginCallBack = (ISdkClassLoader.ILoadPluginCallBack) ReflectInvoker.getFieldValue(input, "com.elravo.api.SdkLoadPluginInput", "pluginLoadNotify", "Lcom/elravo/remote/ISdkClassLoader$ILoadPluginCallBack;");
                    ReflectInvoker.invokeVoid(pluginCallBack, new Object[]{success}, "com.elravo.remote.ISdkClassLoader$ILoadPluginCallBack", "onLoadFinish", "(Z)V");
                }
            };
            loader.installFeatures(moduleNames, (boolean) ReflectInvoker.getFieldValue(input, "com.elravo.api.SdkLoadPluginInput", "async", "Z"), installBack);
        } else {
            // A plugin that is not configured, or a device below API 18, gets onLoadFinish(false)
            // right away with no install.
            ISdkClassLoader.ILoadPluginCallBack pluginCallBack = (ISdkClassLoader.ILoadPluginCallBack) ReflectInvoker.getFieldValue(input, "com.elravo.api.SdkLoadPluginInput", "pluginLoadNotify", "Lcom/elravo/remote/ISdkClassLoader$ILoadPluginCallBack;");
            ReflectInvoker.invokeVoid(pluginCallBack, new Object[]{false}, "com.elravo.remote.ISdkClassLoader$ILoadPluginCallBack", "onLoadFinish", "(Z)V");
        }
    }

    public void startMustDynamicClassLoader(Context context) {
        //异步安装 dynamic_sdk 模块
        ShellPluginDownloader.cleanRemotePaths(context);
        // The SDK loader is put first before the install starts, so classes are looked up there
        // while modules are still loading.
        DynamicClassLoader dynamicClassLoader = getCreateDynamicClassLoader();
        dynamicClassLoader.useSdkLoaderFirst();
        InstallBack installBack = new InstallBack() {
            @Override
            public void onFinish(boolean success, boolean initResourceLoader) {
                notifyAppBind(initResourceLoader);
            }
        };
        List<String> moduleNames = new ArrayList<>();
        moduleNames.add("dynamic_sdk");
        // The install is always asynchronous; its completion only runs notifyAppBind, which is how
        // the async-init callback learns the loader.
        dynamicClassLoader.installFeatures(moduleNames, true, installBack);
    }

    public ISdkClassLoader startStaticClassLoader() {
        StaticClassLoader staticClassLoader = new StaticClassLoader();
        staticClassLoader.init(mApplication);
        // Publishing the static loader releases any callbacks already queued by loadApi.
        updateUserLoader(staticClassLoader);
        return staticClassLoader;
    }

    public void updateUserLoader(ISdkClassLoader sdkClassLoader) {
        if (sdkClassLoader == null) {
            return;
        }
        // A null loader returns early and leaves the queued callbacks waiting; otherwise the
        // loader is registered by reflection before it is stored and callbacks are released.
        ReflectInvoker.invokeStaticVoid(new Object[]{sdkClassLoader}, "com.elravo.remote.RemoteUseLoaderManager", "updateUseLoader", "(Lcom/elravo/remote/ISdkClassLoader;)V");
        sCheckClassLoaderLoc.lock();
        mSdkClassLoader = sdkClassLoader;
        sCheckClassLoaderLoc.unlock();
        notifyClassLoaderFinish();
    }

    public interface SdkClassLoaderCallback {
        void onFinish();
    }

    /**
     * success reports the install outcome; initResourceLoader decides whether loaded split
     * resource paths are passed to the service.
     */
    public interface InstallBack {

        /**
         * 只有依赖模块：安装完成结果
         * 有依赖模块+业务指定模块：安装完成结果
         */
        public void onFinish(boolean success, boolean initResourceLoader);
    }

    public interface AsyncInitCallback {
        void onInit(ISdkClassLoader sdkClassLoader);

    }
}
