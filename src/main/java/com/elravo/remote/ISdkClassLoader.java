/*
 * Abstracts where SDK classes come from, giving null rather than throwing when a class is absent,
 * and declares callbacks for a ready API object and for finished plugin loading.
 */
package com.elravo.remote;

/**
 * A loader of the SDK's classes: the app's own (static) or the installed plugins' (dynamic).
 */
public interface ISdkClassLoader {
    /**
     * @return the class, or null when this loader can't find it
     */
    Class<?> loadClass(String className);

    interface ILoadApiCallBack {
        void onLoaded(INoahSdkApi api);
    }

    interface ILoadPluginCallBack {
        void onLoadFinish(boolean success);
    }
}
