/*
 * Keeps one dex class loader per installed split in a concurrent map keyed by split name, and
 * answers class lookups by asking those loaders and the app's own loader in an order set by
 * useSdkLoaderFirst. init must run first, since it sets the Application that installs read and
 * builds the bind loader the host may attach. installFeatures fills the map: for each name it
 * reads the current config, has SplitInstallerImpl check the APKs, then creates the split's loader
 * and registers its master APK path for resources.
 */
package com.elravo.plugin;

import android.app.Application;
import android.text.TextUtils;

import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.plugin.api.install.SplitInstallerImpl;
import com.elravo.plugin.api.load.SplitCompatResourcesLoader;
import com.elravo.plugin.api.request.SplitDetails;
import com.elravo.plugin.api.request.SplitInfo;
import com.elravo.plugin.api.request.SplitInfoManagerService;
import com.elravo.remote.ISdkClassLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dalvik.system.DexClassLoader;

/**
 * Installs the splits of the current split-info config and loads classes from them, and from the
 * SDK classes in the app's APK.
 */
public class DynamicClassLoader implements ISdkClassLoader {
    private static final String TAG = "sdk-dynamic-loader";

    /**
     * Fixed at construction; it only decides the parent of the bind loader in init.
     */
    private final boolean mBindParent;
    /**
     * Concurrent because installs may run on pool threads while lookups run on others; a split's
     * entry is added only after its APKs passed the installer's checks.
     */
    private final Map<String, SplitDexClassLoader> mSplitLoaders = new ConcurrentHashMap<>();
    private final StaticClassLoader mSdkLoader = new StaticClassLoader();
    /**
     * Volatile so a switch made on one thread is seen by lookups on others; nothing here ever
     * clears it.
     */
    private volatile boolean mSdkLoaderFirst;
    private Application mApplication;
    private ClassLoader mBindClassLoader;

    /**
     * @param bindParent whether the host binds getBindClassLoader() as the parent of its own loader
     */
    public DynamicClassLoader(boolean bindParent) {
        mBindParent = bindParent;
    }

    public void init(Application application) {
        mApplication = application;
        mSdkLoader.init(application);
        ClassLoader appLoader = application.getClassLoader();
        // as the parent of the app's loader it must not ask the app's loader back
        mBindClassLoader = new ClassLoader(mBindParent ? appLoader.getParent() : appLoader) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                // ClassLoader.loadClass asks the parent before findClass, so split classes never
                // shadow the parent's; this path ignores mSdkLoaderFirst and sees only splits
                // installed so far.
                Class<?> clazz = findSplitClass(name);
                if (clazz == null) {
                    // Throwing instead of returning null is how findClass must report a miss.
                    throw new ClassNotFoundException(name);
                }
                return clazz;
            }
        };
    }

    /**
     * The loader of the installed splits' classes that the host app binds.
     */
    public ClassLoader getBindClassLoader() {
        return mBindClassLoader;
    }

    /**
     * Looks classes up in the app's SDK classes before the splits.
     */
    public void useSdkLoaderFirst() {
        mSdkLoaderFirst = true;
    }

    /**
     * Installs and loads the splits in the order given, stopping at the first that fails, then calls
     * back once: success when all are loaded, initResourceLoader when any was loaded now.
     */
    public void installFeatures(final List<String> names, boolean async, final SdkClassLoader.InstallBack callBack) {
        Runnable install = new Runnable() {
            @Override
            public void run() {
                // success stays true only if no split threw; loaded records whether this call
                // added any new loader.
                boolean success = true;
                boolean loaded = false;
                try {
                    for (String name : names) {
                        // |= keeps earlier hits: for names [a, b] with a new and b already loaded,
                        // loaded ends true. A throw leaves later names untried, but splits loaded
                        // before it stay in the map.
                        loaded |= installAndLoad(name);
                    }
                } catch (Throwable t) {
                    RunLog.i(TAG, "install features %s failed: %s", names, t.getMessage());
                    success = false;
                }
                // Called once, on the install thread: a pool thread when async, otherwise the
                // caller's thread.
                callBack.onFinish(success, loaded);
            }
        };
        if (async) {
            ThreadManager.execute(install);
        } else {
            install.run();
        }
    }

    /**
     * @return false when the split was loaded before
     */
    private boolean installAndLoad(String splitName) throws IOException {
        // A name already in the map counts as done whatever the current config says, and returns
        // false without touching disk.
        if (mSplitLoaders.containsKey(splitName)) {
            return false;
        }
        SplitDetails details = SplitInfoManagerService.obtain(mApplication).getCurrentSplitDetails();
        // A missing config and a name absent from it both end in the IOException below, which
        // stops installFeatures.
        SplitInfo splitInfo = details == null ? null : details.getSplitInfoListing().getSplitInfoMap().get(splitName);
        if (splitInfo == null) {
            throw new IOException("split " + splitName + " is not configured");
        }
        // Throws when any APK is missing or mismatched, so nothing is added to the map for a split
        // that fails.
        List<File> apks = new SplitInstallerImpl(mApplication, false).install(true, splitInfo);
        if (apks.isEmpty()) {
            throw new IOException("split " + splitName + " has no apk");
        }
        // The first APK is taken as the master: its folder serves as the optimized-dex folder and
        // its path is the one registered for resources.
        File masterApk = apks.get(0);
        // On Android the split's dex runs from here. No dex runs on a JVM: there this loader is made
        // but finds no class, and lookups go on to the SDK classes of the app.
        mSplitLoaders.put(splitName, new SplitDexClassLoader(TextUtils.join(File.pathSeparator, apks),
                masterApk.getParent(), mApplication.getClassLoader()));
        // Registered only after the loader is in the map; just the master APK's path is passed,
        // not the other APKs.
        SplitCompatResourcesLoader.addLoadedSplitPath(masterApk.getAbsolutePath());
        RunLog.i(TAG, "split %s loaded from %s", splitName, masterApk);
        return true;
    }

    @Override
    public Class<?> loadClass(String className) {
        // With mSdkLoaderFirst false, a class present both in a split and in the app APK comes
        // from the split; after useSdkLoaderFirst the app's copy wins. Either way null means no
        // source has it.
        Class<?> clazz = mSdkLoaderFirst ? mSdkLoader.loadClass(className) : null;
        if (clazz == null) {
            clazz = findSplitClass(className);
        }
        // The !mSdkLoaderFirst guard avoids asking the app loader a second time after it already
        // missed.
        if (clazz == null && !mSdkLoaderFirst) {
            clazz = mSdkLoader.loadClass(className);
        }
        return clazz;
    }

    private Class<?> findSplitClass(String className) {
        // ConcurrentHashMap gives no fixed iteration order, so if two splits define the same class
        // either may answer; each is asked without its parent.
        for (SplitDexClassLoader loader : mSplitLoaders.values()) {
            Class<?> clazz = loader.findSplitClass(className);
            if (clazz != null) {
                return clazz;
            }
        }
        return null;
    }

    private static class SplitDexClassLoader extends DexClassLoader {
        SplitDexClassLoader(String dexPath, String optimizedDirectory, ClassLoader parent) {
            // The null library path means no native library folder is added to this loader's
            // search path.
            super(dexPath, optimizedDirectory, null, parent);
        }

        /**
         * A class of this split's own dex, not asking the parent.
         */
        Class<?> findSplitClass(String className) {
            try {
                return findClass(className);
            } catch (ClassNotFoundException e) {
                // A miss becomes null so callers can try the next source without handling
                // exceptions.
                return null;
            }
        }
    }
}
