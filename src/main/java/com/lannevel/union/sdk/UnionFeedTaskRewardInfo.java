/*
 * Carries the details of a feed task reward as final fields set once in the constructor and read
 * through getters. These cover the request and unit ids, cpm, task action code and label,
 * navigation action, app status, viewing time in milliseconds and an extra-data map. The nested
 * constant classes list the string codes expected in taskAction and navigationAction.
 */
package com.lannevel.union.sdk;

import java.util.Map;

public class UnionFeedTaskRewardInfo {
    /**
     * Codes are strings, not ints, so compare them with equals against getTaskAction().
     */
    public static final class TaskAction {
        public static final String NONE = "0";      // 无action
        public static final String DOWNLOAD = "1";  // 下载APP
        public static final String INSTALL = "2";   // 安装APP
        public static final String VIEW = "3";

        private TaskAction() {}
    }

    /**
     * Values expected in navigationAction, compared as exact uppercase strings.
     */
    public static final class NavigationAction {
        public static final String RETURN = "RETURN";       // 调用返回
        public static final String NAVIGATE = "NAVIGATE";   // 调用打开

        private NavigationAction() {}
    }

    private final String requestId;
    /**
     * cpm is kept as the string it arrives as; no numeric parsing happens here.
     */
    private final String cpm;
    private final String unitId;

    /**
     * @see TaskAction
     */
    private final String taskAction;
    private final String taskActionName;

    /**
     * @see NavigationAction
     */
    private final String navigationAction;
    private final int appStatus;
    private final long viewDurationMs;
    /**
     * The caller's map is stored as is and returned by getExtraInfo without a copy, so changes on
     * either side are shared.
     */
    private final Map<String, Object> extraInfo;

    public UnionFeedTaskRewardInfo(String requestId, String cpm, String unitId, String taskAction, String taskActionName, String navigationAction, int appStatus, long viewDurationMs, Map<String, Object> extraInfo) {
        this.requestId = requestId;
        this.cpm = cpm;
        this.unitId = unitId;
        this.taskAction = taskAction;
        this.taskActionName = taskActionName;
        this.navigationAction = navigationAction;
        this.appStatus = appStatus;
        this.viewDurationMs = viewDurationMs;
        this.extraInfo = extraInfo;
    }

    /**
     * @return app status
     */
    public int getAppStatus() {
        return appStatus;
    }

    /**
     * 获取cpm
     *
     * @return cpm
     */
    public String getCpm() {
        return cpm;
    }

    /**
     * 额外信息
     *
     * @return 额外信息
     */
    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    /**
     * @return navigationAction
     */
    public String getNavigationAction() {
        return navigationAction;
    }

    /**
     * 请求id
     *
     * @return -
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * 获取任务类型
     *
     * @return taskAction
     */
    public String getTaskAction() {
        return taskAction;
    }

    /**
     * 获取任务文案
     *
     * @return task action name
     */
    public String getTaskActionName() {
        return taskActionName;
    }

    /**
     * @return unitid
     */
    public String getUnitId() {
        return unitId;
    }

    /**
     * 获取播放时长
     *
     * @return view duration ms
     */
    public long getViewDurationMs() {
        return viewDurationMs;
    }

    @Override
    public String toString() {
        // extraInfo is left out of the string.
        return "UnionFeedTaskRewardInfo{"
                + "requestId='" + requestId + '\'' + ", cpm='" + cpm + '\'' + ", unitId='" + unitId + '\'' + ", taskAction='" + taskAction + '\'' + ", taskActionName='" + taskActionName + '\'' + ", navigationAction='" + navigationAction + '\'' + ", appStatus=" + appStatus + ", viewDurationMs=" + viewDurationMs + '}';
    }
}
