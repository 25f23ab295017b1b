package org.cocos2dx.javascript.box.boxtracker.config;

/**
 * Tracker settings shared across the host app.
 */
public class Constants {
    /**
     * Where the running WeChat login started; set by the page that starts it, blanked when the
     * WeChat result page closes.
     */
    public static String mWXFrom = "";
}
