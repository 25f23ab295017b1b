package com.lannevel.union.sdk;

/**
 * One Kuaishou retry-reward task.
 */
public class UnionRetryTaskInfo {
    private final String platform;
    private final String llsid;
    private final String productName;
    private final int convertType;

    public UnionRetryTaskInfo(String platform, String llsid, String productName, int convertType) {
        this.platform = platform;
        this.llsid = llsid;
        this.productName = productName;
        this.convertType = convertType;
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
}
