/*
 * Holds four startup task names as string constants, plus a single INSTANCE created in the static
 * initializer.
 */
package com.tencent.qqmusicwatch.startup;

import org.jetbrains.annotations.NotNull;

public final class TaskConfig {
    @NotNull
    public static final String applicationTaskName = "ApplicationAPKProject";
    @NotNull
    public static final String edgeTaskName = "EdgeTask";
    @NotNull
    public static final String healthTaskName = "HealthTask";
    @NotNull
    public static final String fireEyeTaskName = "FireEyeTask";

    @NotNull
    public static final TaskConfig INSTANCE;

    static {
        // Runs once, when the class is first initialized; the string constants are compile-time
        // values and do not depend on it.
        TaskConfig _inst = new TaskConfig();
        INSTANCE = _inst;
    }
}
