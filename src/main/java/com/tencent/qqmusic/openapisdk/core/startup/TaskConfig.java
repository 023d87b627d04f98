/*
 * Holds the string names that identify startup tasks and projects. Each task class in this package
 * passes one of these constants to its base-class constructor, so a task is known by the value
 * here rather than by its class name.
 */
package com.tencent.qqmusic.openapisdk.core.startup;

import org.jetbrains.annotations.NotNull;

public final class TaskConfig {

    @NotNull
    public static final String BOOT_LOADER_FINISH_TASK = "BootLoaderFinishTask";

    @NotNull
    public static final String COMM_FILE_TASK = "CommFileTask";

    @NotNull
    public static final String CONFIG_TASK = "ConfigTask";

    /**
     * Shared instance; every value the class carries is a static constant, so it can also be read
     * without this object.
     */
    @NotNull
    public static final TaskConfig INSTANCE = new TaskConfig();

    @NotNull
    public static final String HOLOGRAM_TASK = "HologramTask";

    @NotNull
    public static final String LIFE_CYCLE_TASK = "LifeCycleTask";

    @NotNull
    public static final String WEAK_LOGIN_TASK = "WeakLoginTask";

    @NotNull
    public static final String MLOG_TASK = "MLogTask";

    @NotNull
    public static final String NET_WORK_TASK = "NetWorkTask";

    @NotNull
    public static final String OPEN_API_TASK = "OpenAPITask";

    @NotNull
    public static final String PLAYER_PROCESS_TASK = "PlayerProcessTask";

    @NotNull
    public static final String SDK_INIT_REPORT_TASK = "SDKInitReportTask";

    @NotNull
    public static final String SO_LOADER_TASK = "SoLoaderTask";

    @NotNull
    public static final String SP_BRIDGE_TASK = "SPBridgeTask";

    @NotNull
    public static final String FIRST_MAIN_INIT_TASK = "FirstMainInitTask";

    @NotNull
    public static final String SESSION_TASK = "SessionTask";

    /**
     * The value does not follow the constant's name, so search for "QQMusicRemoteConfigTask" when
     * tracing this task.
     */
    @NotNull
    public static final String REMOTE_CONFIG_TASK = "QQMusicRemoteConfigTask";

    @NotNull
    public static final String SDK_INSIGHT_TASK = "SDKInsightTask";

    /**
     * Named as a project rather than a task, like INIT_FINISH_PROJECT below.
     */
    @NotNull
    public static final String MAIN_PROCESS_INIT_PROJECT = "MainProcessInitProject";

    @NotNull
    public static final String PLAYER_INIT_TASK = "PlayerInitTask";

    @NotNull
    public static final String PLAYER_INSIGHT_TASK = "PlayerInsightTask";

    @NotNull
    public static final String INIT_FINISH_PROJECT = "InitFinishProject";

    @NotNull
    public static final String OSTAR_TASK = "OstarTask";

    @NotNull
    public static final String WNS_TASK = "WnsTask";

    @NotNull
    public static final String STRONG_LOGIN_TASK = "StrongLoginTask";

    @NotNull
    public static final String PAY_PROCESSOR_TASK = "PayProcessorTask";

    @NotNull
    public static final String NOTIFICATION_TASK = "NotificationTask";
}
