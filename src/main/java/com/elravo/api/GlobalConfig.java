/*
 * A fluent settings holder: each setter stores one value and returns this, so calls chain, e.g.
 * new GlobalConfig().setUa(ua).setAdTest(true). Every value starts as null or false until it is
 * set.
 */
package com.elravo.api;

/**
 * The configuration that the host app hands to the SDK at init.
 */
public class GlobalConfig {

    /**
     * Null until setUa is called; the getter then hands back exactly what was stored.
     */
    private String ua;

    private boolean adTest;

    private boolean bindParentClassLoader;

    private boolean supportDynamicSdkMode;

    /**
     * A user agent that replaces the SDK's built default when not empty.
     */
    public String getUa() {
        return ua;
    }

    public GlobalConfig setUa(String ua) {
        this.ua = ua;
        // Returning this is what lets the setters be chained in one expression.
        return this;
    }

    /**
     * Ad-test mode: the ad test screen shows only while it is on.
     */
    public boolean isAdTest() {
        return adTest;
    }

    public GlobalConfig setAdTest(boolean adTest) {
        this.adTest = adTest;
        return this;
    }

    /**
     * Whether the host binds the plugins' class loader as the parent of its own.
     */
    public boolean isBindParentClassLoader() {
        return bindParentClassLoader;
    }

    public GlobalConfig setBindParentClassLoader(boolean bindParentClassLoader) {
        this.bindParentClassLoader = bindParentClassLoader;
        return this;
    }

    /**
     * Whether the SDK core may come as the dynamic_sdk plugin, installed at an asynchronous init.
     */
    public boolean supportDynamicSdkMode() {
        return supportDynamicSdkMode;
    }

    public GlobalConfig setSupportDynamicSdkMode(boolean supportDynamicSdkMode) {
        this.supportDynamicSdkMode = supportDynamicSdkMode;
        return this;
    }
}
