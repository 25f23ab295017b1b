/*
 * Resolves class names through the one ClassLoader chosen at init, turning a miss into null.
 */
package com.elravo.plugin;

import android.app.Application;

import com.elravo.remote.ISdkClassLoader;

/**
 * Loads the SDK classes that the app's own APK holds.
 */
public class StaticClassLoader implements ISdkClassLoader {
    private ClassLoader mClassLoader;

    public void init(Application application) {
        // Without an Application it falls back to the loader of this class itself; init must run
        // before loadClass, which uses this field.
        mClassLoader = application != null ? application.getClassLoader() : StaticClassLoader.class.getClassLoader();
    }

    @Override
    public Class<?> loadClass(String className) {
        try {
            return mClassLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
