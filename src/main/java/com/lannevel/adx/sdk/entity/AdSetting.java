/*
 * Parses the settings JSON once, at construction, into final fields. Data holds the switches and a
 * list of slots; each slot (As) holds its unit ids, its backup list and a waterfall (Wf) of
 * sources (So). Missing keys become false, "", 0, an empty object or an empty list. Only find's
 * result can be null.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad settings the server gives at init: switches, and per ad slot ("as") the unit id of each
 * platform, the full screen backup list and the waterfall ("wf") of sources ("so").
 */
public final class AdSetting {
    public final Data data;

    public AdSetting(JSONObject json) {
        // A null JSON gives a Data with every switch false and no slots.
        this.data = new Data(json == null ? new JSONObject() : json);
    }

    /**
     * The texts of a JSON array, in a new list; none for a missing array.
     */
    public static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        // The null check sits in the loop condition, so a missing array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static final class Data {
        public final boolean forbidPerm;
        public final boolean isKwRtyRwd;
        public final boolean logoEnable;
        public final boolean taskFeed;
        public final List<As> as = new ArrayList<>();

        Data(JSONObject json) {
            // optBoolean reads a missing key as false and also accepts the strings "true" and
            // "false".
            forbidPerm = json.optBoolean("forbid_perm");
            isKwRtyRwd = json.optBoolean("is_kw_rty_rwd");
            logoEnable = json.optBoolean("logo_enable");
            taskFeed = json.optBoolean("task_feed");
            JSONArray slots = json.optJSONArray("as");
            for (int i = 0; slots != null && i < slots.length(); i++) {
                as.add(new As(slots.optJSONObject(i)));
            }
        }

        /**
         * The settings of one slot, or null when the server gave none.
         */
        public As find(String slotId) {
            // Linear scan in server order; if two slots share an id, the first one wins.
            for (As slot : as) {
                if (slot.id.equals(slotId)) {
                    return slot;
                }
            }
            return null;
        }

        public static final class As {
            public final String id;
            /**
             * Unit id by platform ("tt", "gdt", ...) or by platform and variant ("tt_fs").
             */
            public final JSONObject units;
            public final List<String> fsBackup;
            public final Wf wf;

            As(JSONObject json) {
                id = json.optString("id");
                JSONObject unitsJson = json.optJSONObject("units");
                // Never null: an absent "units" becomes an empty object.
                units = unitsJson == null ? new JSONObject() : unitsJson;
                fsBackup = strings(json.optJSONArray("fs_backup"));
                // Wf handles a null object itself and then holds an empty source list.
                wf = new Wf(json.optJSONObject("wf"));
            }

            public static final class Wf {
                public final List<So> so;

                /**
                 * Sources stay in server order; nothing here sorts them by pos.
                 */
                Wf(JSONObject json) {
                    so = new ArrayList<>();
                    JSONArray sources = json == null ? null : json.optJSONArray("so");
                    for (int i = 0; sources != null && i < sources.length(); i++) {
                        so.add(new So(sources.optJSONObject(i)));
                    }
                }

                /**
                 * One waterfall source: platform id, its unit id ("si"), position, valid time and
                 * price.
                 */
                public static final class So {
                    private final String id;
                    private final String si;
                    private final int pos;
                    private final long vt;
                    private final String cpm;

                    /**
                     * Missing keys read as "" for id, si and cpm, and as 0 for pos and vt; cpm
                     * stays text and is not parsed.
                     */
                    So(JSONObject json) {
                        id = json.optString("id");
                        si = json.optString("si");
                        pos = json.optInt("pos");
                        vt = json.optLong("vt");
                        cpm = json.optString("cpm");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getCpm() {
                        return cpm;
                    }
                }
            }
        }
    }
}
