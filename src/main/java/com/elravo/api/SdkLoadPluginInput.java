/*
 * A mutable bag of fields: which ones matter depends on the call that receives it, and the rest
 * stay at their defaults (null, 0 or false). It is filled by the caller before handing it over and
 * read by name on the other side.
 */
package com.elravo.api;

import com.elravo.remote.ISdkClassLoader;

/**
 * A request to SdkClassLoader to install and load plugin modules; it reads these fields by name.
 */
public class SdkLoadPluginInput {
    /**
     * For sdkLoadPlugin: the module name and the callback of its result.
     */
    public String pluginName;
    public ISdkClassLoader.ILoadPluginCallBack pluginLoadNotify;
    /**
     * For sdkLoadAdnDepend: the ad network, whether its business module is installed too, and the
     * callback of the result.
     */
    public int adnId;
    public boolean existBusinessModule;
    public ISdkCreateAdnNotify.ILoadAdnDependResult adnDependNotify;
    /**
     * Install on a background thread instead of the calling one.
     */
    public boolean async;
}
