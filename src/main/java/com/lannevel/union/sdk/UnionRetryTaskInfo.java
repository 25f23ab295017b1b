/*
 * An immutable value holding one retry task's platform, llsid, product name, convert type and
 * expiry. All of these are set once by the constructor and only read afterwards.
 */
package com.lannevel.union.sdk;

/**
 * One Kuaishou retry-reward task.
 */
public class UnionRetryTaskInfo {
    private final String platform;
    private final String llsid;
    private final String productName;
    private final int convertType;
    /**
     * When the task is up (ms since the epoch); cleanup drops it from then on.
     */
    private final long expireTime;

    /**
     * Takes every value as given, without checks; expireTime is an absolute time, not a duration.
     */
    public UnionRetryTaskInfo(String platform, String llsid, String productName, int convertType, long expireTime) {
        this.platform = platform;
        this.llsid = llsid;
        this.productName = productName;
        this.convertType = convertType;
        this.expireTime = expireTime;
    }

    public String getPlatform() {
        return platform;
    }

    public String getLlsid() {
        return llsid;
    }

    public String getProductName() {
        return productName;
    }

    public int getConvertType() {
        return convertType;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
