/*
 * Builds the JSON body of an ADX ad request. The Builder sets the slot and app fields, and the
 * setters on the built slot add waterfall and retry fields. Every value goes straight into one
 * JSONObject under its snake_case name. AdxManager copies that object and adds the ad type before
 * posting it.
 */
package com.lannevel.adx.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ADX ad request: the slot and app from the builder, the waterfall fields set after build.
 * Sent to the server as JSON under the same names.
 */
public final class LiquidAdSlot {
    /**
     * Setting a name again replaces its value, so the last call wins.
     */
    private final JSONObject json = new JSONObject();

    private LiquidAdSlot() {
    }

    /**
     * Returns the live object, not a copy; AdxManager copies it before adding its own keys.
     */
    JSONObject toJson() {
        return json;
    }

    private void put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, with the key as message, so the
            // setters need no throws clause.
            throw new IllegalArgumentException(name, e);
        }
    }

    public void setCache_time(long cacheTime) {
        put("cache_time", cacheTime);
    }

    public void setCpm(String cpm) {
        put("cpm", cpm);
    }

    public void setRpm(String rpm) {
        put("rpm", rpm);
    }

    public void setWf_sort(String wfSort) {
        put("wf_sort", wfSort);
    }

    public void setValid_time(long validTime) {
        put("valid_time", validTime);
    }

    public void setWf_switch(String wfSwitch) {
        put("wf_switch", wfSwitch);
    }

    public void setSource(String source) {
        put("source", source);
    }

    public void setIs_fs(int isFs) {
        put("is_fs", isFs);
    }

    public void setIs_force(boolean isForce) {
        put("is_force", isForce);
    }

    public void setUnitId(String unitId) {
        put("unit_id", unitId);
    }

    public void setRty_cn(int rtyCn) {
        put("rty_cn", rtyCn);
    }

    public void setStartFetchTime(long startFetchTime) {
        put("start_fetch_time", startFetchTime);
    }

    public void setReq_count(int reqCount) {
        put("req_count", reqCount);
    }

    public static final class Builder {
        /**
         * The Builder owns one slot from the start and writes into it directly.
         */
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.put("slot_id", slotId);
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.put("orientation", orientation);
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.put("app_info", appInfo);
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.put("web_info", webInfo);
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.put("plugin", plugin);
            return this;
        }

        public LiquidAdSlot build() {
            // Returns the same slot each time, so builder calls made after build still change the
            // built slot.
            return slot;
        }
    }
}
