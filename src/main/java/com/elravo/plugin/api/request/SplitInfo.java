/*
 * Holds one split's name, version, dependency names and the APKs it ships, parsed from one JSON
 * object. getApkDataList then picks what this device should install: any master APK plus the
 * single ABI APK ranked best by the order of Build.SUPPORTED_ABIS.
 */
package com.elravo.plugin.api.request;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One split (plugin module) of a split-info config.
 */
public class SplitInfo {
    public static final String ABI_MASTER = "master";

    private final String splitName;
    private final String splitVersion;
    private final List<String> dependencies = new ArrayList<>();
    private final List<ApkData> apkDataList = new ArrayList<>();

    SplitInfo(JSONObject json) throws JSONException {
        splitName = json.getString("splitName");
        splitVersion = json.getString("version");
        // "dependencies" is optional and its absence leaves the list empty; "apkData" and each
        // entry's abi, md5 and size are required and throw JSONException when absent.
        JSONArray depends = json.optJSONArray("dependencies");
        for (int i = 0; depends != null && i < depends.length(); i++) {
            dependencies.add(depends.getString(i));
        }
        JSONArray apks = json.getJSONArray("apkData");
        for (int i = 0; i < apks.length(); i++) {
            JSONObject apk = apks.getJSONObject(i);
            apkDataList.add(new ApkData(apk.getString("abi"), apk.getString("md5"), apk.getLong("size")));
        }
    }

    public String getSplitName() {
        return splitName;
    }

    public String getSplitVersion() {
        return splitVersion;
    }

    /**
     * The splits that must be installed before this one.
     */
    public List<String> getDependencies() {
        // Hands out the internal list itself, so a caller's changes show in this object.
        return dependencies;
    }

    /**
     * The master APK, then the one ABI APK that suits this device best, if the split has any.
     */
    public List<ApkData> getApkDataList(Context context) {
        List<ApkData> result = new ArrayList<>();
        ApkData abiApk = null;
        // best holds the lowest SUPPORTED_ABIS index seen so far; the device lists its preferred
        // ABI first.
        int best = Integer.MAX_VALUE;
        List<String> deviceAbis = Arrays.asList(Build.SUPPORTED_ABIS);
        for (ApkData apkData : apkDataList) {
            // -1 when the device does not support the ABI, so such an APK is never chosen.
            int rank = deviceAbis.indexOf(apkData.abi);
            if (ABI_MASTER.equals(apkData.abi)) {
                // The master goes to the front wherever it appears. Example: device ABIs
                // [arm64-v8a, armeabi-v7a] and entries [armeabi-v7a, master, arm64-v8a] give ranks
                // 1, skip, 0 and result [master, arm64-v8a].
                result.add(0, apkData);
            } else if (rank >= 0 && rank < best) {
                best = rank;
                abiApk = apkData;
            }
        }
        // With no supported ABI APK the result is only the master, or empty if there is no master.
        if (abiApk != null) {
            result.add(abiApk);
        }
        return result;
    }

    public static class ApkData {
        private final String abi;
        private final String md5;
        private final long size;

        ApkData(String abi, String md5, long size) {
            this.abi = abi;
            this.md5 = md5;
            this.size = size;
        }

        public String getAbi() {
            return abi;
        }

        public String getMd5() {
            return md5;
        }

        public long getSize() {
            return size;
        }
    }
}
