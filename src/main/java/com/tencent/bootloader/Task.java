package com.tencent.bootloader;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * One start-up step. It runs once the tasks it depends on (by name, in its project) are done:
 * inline on the thread that made it ready when isSync, else on the main thread when
 * runOnMainThread, else on the boot loader's executor. A throw from run() is logged and the task
 * still counts as done.
 */
public abstract class Task implements Runnable {
    public static final String ALL_PROCESS = "ALL_PROCESS";
    public static final String MAIN_PROCESS = "MAIN_PROCESS";

    public final String name;
    public final boolean runOnMainThread;
    /** ALL_PROCESS, MAIN_PROCESS, or the name (or ":suffix") of the only process it runs in. */
    public String process;
    /** Among tasks ready at the same time, lower values start first. */
    public int priority;
    public boolean isSync;
    /** Expected run time in ms for the run monitor; 0 leaves the task unmonitored. */
    public int timeout;
    final List<String> dependencies = new ArrayList<>();
    private volatile long startTime;
    private volatile long endTime;
    private volatile boolean finished;

    public Task(String name, boolean runOnMainThread, String process, int priority) {
        this.name = name;
        this.runOnMainThread = runOnMainThread;
        this.process = process == null ? ALL_PROCESS : process;
        this.priority = priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getTimeout() {
        return timeout;
    }

    /** True until the task has run (or been skipped). */
    public boolean isRunning() {
        return !finished;
    }

    /** How long run() took, or has been running so far, in ms. */
    public long getCostTime() {
        if (startTime == 0) return 0;
        return (finished ? endTime : SystemClock.elapsedRealtime()) - startTime;
    }

    final void execute() {
        startTime = SystemClock.elapsedRealtime();
        try {
            run();
        } catch (Throwable e) {
            BootLoaderConfig.logException("BootLoader#" + name, e);
        }
        endTime = SystemClock.elapsedRealtime();
        finished = true;
        BootLoaderConfig.log("BootLoader", "task " + name + " done in " + (endTime - startTime) + " ms");
    }

    final void skip() {
        finished = true;
    }

    @Override
    public String toString() {
        return "Task(" + name + ")";
    }
}
