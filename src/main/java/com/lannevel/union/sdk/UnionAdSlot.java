/*
 * Plain mutable bean: each getter returns what its setter last stored, with no checks, copying or
 * derived values. Fields start at 0, false or null, except adCount, which starts at 1, so an
 * untouched slot reports a count of one.
 */
package com.lannevel.union.sdk;

/**
 * One ad request as the host describes it: the slot, its waterfall position and price, and the view
 * size. The loaders copy it into the ADX request and fill app and unit id per platform.
 */
public class UnionAdSlot {
    private long slotId;
    private int orientation;
    private String appInfo;
    private String webInfo;
    private boolean plugin;
    /**
     * cache_time and valid_time, like startFetchTime, are plain longs; this class attaches no unit
     * to them.
     */
    private long cache_time;
    /**
     * cpm and rpm are kept as text and never parsed here.
     */
    private String cpm;
    private String rpm;
    private String wf_sort;
    private long valid_time;
    private String wf_switch;
    private int is_fs;
    private boolean is_force;
    private String unitId;
    private int rty_cn;
    private long startFetchTime;
    private int req_count;
    /**
     * The view width and height are floats, kept exactly as the host set them.
     */
    private float expressViewWidth;
    private float expressViewHeight;
    /**
     * The only field with a non-zero default.
     */
    private int adCount = 1;
    private int template;
    private int slotType;
    private int scene;
    private String taskRewardValue;
    private long taskMinRewardViewDurationMs;
    private String appId;

    public long getSlotId() {
        return slotId;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public void setPlugin(boolean plugin) {
        this.plugin = plugin;
    }

    public long getCache_time() {
        return cache_time;
    }

    public void setCache_time(long cache_time) {
        this.cache_time = cache_time;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public int getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(int is_fs) {
        this.is_fs = is_fs;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public void setExpressViewHeight(float expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getTaskRewardValue() {
        return taskRewardValue;
    }

    public void setTaskRewardValue(String taskRewardValue) {
        this.taskRewardValue = taskRewardValue;
    }

    public long getTaskMinRewardViewDurationMs() {
        return taskMinRewardViewDurationMs;
    }

    public void setTaskMinRewardViewDurationMs(long taskMinRewardViewDurationMs) {
        this.taskMinRewardViewDurationMs = taskMinRewardViewDurationMs;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
