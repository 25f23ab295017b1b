package com.elravo.api;

/**
 * The configuration that the host app hands to the SDK at init.
 */
public class GlobalConfig {

    private String ua;

    private boolean adTest;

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
}
