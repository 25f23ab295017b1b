/*
 * Holds the shell's entry points for the host: a patch hook that does nothing in this build, and
 * the interface through which the host receives the plugins' class loader and resource paths.
 */
package com.elravo.api;

import android.content.Context;

import java.util.Collection;

/**
 * The shell side of the SDK that the host app talks to.
 */
public class NoahSdk {

    /**
     * Called before the SDK reads its own assets. A Tinker hot patch would have to be applied to the
     * app's resources first; the hosts of this build ship without Tinker, so there is nothing to do.
     */
    public static void tryPatchTinker(Context context) {
    }

    /**
     * Implemented by the host: it receives the class loader of the installed plugins and the split
     * APK paths whose resources it adds to its own.
     */
    public interface IBindSdkClassLoaderService {
        void onBindClassLoader(ClassLoader classLoader);

        void onBindResourcePath(Collection<String> resourcePaths);
    }
}
