/*
 * Holds the request-level fields of an ad; AdEventReporter.send puts requestId, cpm and unitId
 * into every report that has an info, as request_id, cpm and unit_id.
 */
package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.UnionRetryTaskInfo;

/**
 * What the SDK knows of one ad request: ids and price, and for a retry task its info and status.
 */
public class AdInfo {
    public String requestId;
    public String cpm;
    public String unitId;
    public UnionRetryTaskInfo retryTaskInfo;
    public int status;
}
