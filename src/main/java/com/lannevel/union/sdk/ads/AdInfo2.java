/*
 * Adds per-ad data to the request fields. The constructor fixes slotId and sets id, and the
 * loaders and wraps fill in the rest, as SspAdLoader does with title.
 */
package com.lannevel.union.sdk.ads;

import java.util.List;

/**
 * Per-ad metadata: where the ad came from in the waterfall and what the ad objects show and
 * report of it.
 */
public class AdInfo2 extends AdInfo {
    /**
     * Final, so an info always stays with the slot it was made for; send reports it as slot_id,
     * together with id, source and wfSort.
     */
    public final long slotId;
    public String id;
    public String source;
    public String rpm;
    public String wfSwitch;
    public String wfSort;
    /**
     * Lifetime of the ad in ms; 0 or less leaves each ad type its default.
     */
    public long validMillis;
    public long fetchDuration;
    public int reqCount;
    public int rtyCn;
    public boolean isForce;
    public boolean isApp;
    /**
     * Size the ad view is shown at, in dp, and its template style (100 large picture, 101-104
     * templates a-d, 105 no video layout).
     */
    public float width;
    public float height;
    public int templateStyle;
    public String title;
    public int proType;
    public double durationMillis;
    public String appName;
    public String iconUrl;
    public String pkgName;
    public String exposureUrl;
    public List<String> trackUrls;
    public String extraText;

    public AdInfo2(long slotId, String id) {
        this.slotId = slotId;
        this.id = id;
    }
}
