/*
 * Parses a split-info JSON text into an ordered map from split name to SplitInfo. The constructor
 * does all the parsing and throws JSONException when the text is malformed or has no "splits"
 * array.
 */
package com.elravo.plugin.api.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed split-info config: {"splits": [{"splitName", "version", "dependencies": [names],
 * "apkData": [{"abi", "md5", "size"}]}]}.
 */
public class SplitDetails {
    private final SplitInfoListing splitInfoListing = new SplitInfoListing();

    SplitDetails(String json) throws JSONException {
        JSONObject config = new JSONObject(json);
        JSONArray splits = config.getJSONArray("splits");
        for (int i = 0; i < splits.length(); i++) {
            SplitInfo splitInfo = new SplitInfo(splits.getJSONObject(i));
            // A later split with the same name replaces the earlier entry, but the LinkedHashMap
            // keeps the first one's position.
            splitInfoListing.splitInfoMap.put(splitInfo.getSplitName(), splitInfo);
        }
    }

    public SplitInfoListing getSplitInfoListing() {
        return splitInfoListing;
    }

    public static class SplitInfoListing {
        private final Map<String, SplitInfo> splitInfoMap = new LinkedHashMap<>();

        public Map<String, SplitInfo> getSplitInfoMap() {
            // A read-only view of the live map, so callers cannot change what was parsed.
            return Collections.unmodifiableMap(splitInfoMap);
        }
    }
}
