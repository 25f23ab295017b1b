/*
 * A mutable pair of creative style and action strings whose toString gives JSON object text.
 */
package com.elravo.sdk.dg.bean;

import org.json.JSONObject;

/**
 * One test creative choice: a style id and its action ("tab" or "download").
 */
public class AdFilter {
    public String style;
    public String action;

    public AdFilter(String style, String action) {
        this.style = style;
        this.action = action;
    }

    /**
     * The value as a JSON object, e.g. {"style":"92","action":"tab"}: saved configs store and
     * compare this text.
     */
    @Override
    public String toString() {
        // JSONObject.quote escapes quotes and control characters, so the text parses back as JSON.
        return "{\"style\":" + JSONObject.quote(style) + ",\"action\":" + JSONObject.quote(action) + "}";
    }
}
