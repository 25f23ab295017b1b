package com.elravo.api;

/**
 * The configuration that the host app hands to the SDK at init.
 */
public class GlobalConfig {

    private String ua;

    /**
     * A user agent that replaces the SDK's built default when not empty.
     */
    public String getUa() {
        return ua;
    }

    public GlobalConfig setUa(String ua) {
        this.ua = ua;
        return this;
    }
}
