/*
 * Schedules checks on a background pool that fire at twice a project's or task's timeout and
 * report a wait timeout if that work is still running. Finish calls sort the elapsed time into
 * slow or over-time reports. Project timing keeps start times in a concurrent map keyed by project
 * name: scheduleProjectWaitCheck fills it and reportProjectFinish reads and removes the entry, so
 * a finish reports only if the schedule call came first. Task timing reads task.costTime instead.
 * Every entry point does nothing while monitoring is disabled or the timeout is not positive.
 */
package com.tencent.bootloader.bootmonitor

import android.os.SystemClock
import com.tencent.bootloader.BootLoaderConfig
import com.tencent.bootloader.Project
import com.tencent.bootloader.Task
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object BootScheduledExecutorService {
    /**
     * The pool is created on first use and has a single thread, so the delayed checks run one
     * after another on that thread.
     */
    private val executorService: ScheduledExecutorService by lazy {
        Executors.newScheduledThreadPool(1)
    }
    /**
     * Keyed by name, so two projects with the same name share one slot, and a later schedule call
     * overwrites the earlier start time.
     */
    private val projectStartTimes = ConcurrentHashMap<String, Long>()

    fun scheduleProjectWaitCheck(project: Project?) {
        if (!BootLoaderConfig.isMonitorEnabled() || project == null || project.timeout <= 0) {
            return
        }

        val projectName = project.name
        // elapsedRealtime counts from boot and is not moved by wall-clock changes, so the
        // difference taken at finish stays meaningful.
        projectStartTimes[projectName] = SystemClock.elapsedRealtime()
        // Fires at twice project.timeout ms (timeout = 500 gives 1000 ms) and reports only if project.isRunning() is
        // then still true.
        executorService.schedule(Runnable {
            if (project.isRunning()) {
                BootLoaderConfig.monitor?.reportProjectWaitTimeout(project.name, project.timeout * 2)
            }
        }, project.timeout * 2L, TimeUnit.MILLISECONDS)
    }

    fun scheduleTaskRunCheck(task: Task?) {
        if (!BootLoaderConfig.isMonitorEnabled() || task == null || task.timeout <= 0) {
            return
        }

        // No start time is stored for tasks; reportTaskFinish relies on the task's own costTime.
        executorService.schedule(Runnable {
            if (task.isRunning()) {
                BootLoaderConfig.monitor?.reportTaskWaitTimeout(task.name, task.timeout * 2)
            }
        }, task.timeout * 2L, TimeUnit.MILLISECONDS)
    }

    /**
     * Only forgets stored start times, so finishes after this report nothing for those projects;
     * checks already scheduled still fire.
     */
    fun clear() {
        projectStartTimes.clear()
    }

    fun reportProjectFinish(project: Project) {
        if (!BootLoaderConfig.isMonitorEnabled() || project.timeout <= 0) {
            return
        }

        // Null when the schedule call was skipped or the entry was already removed or cleared, and
        // then nothing is reported.
        val startTime = projectStartTimes[project.name]
        if (startTime != null) {
            val currentTime = SystemClock.elapsedRealtime()
            // Above project.timeout up to twice it counts as slow, beyond that as over time. With timeout =
            // 300, 450 ms is slow and 700 ms over time.
            val costTime = currentTime - startTime

            // 上报耗时结果
            if (
                costTime > project.timeout &&
                costTime <= project.timeout * 2
            ) {
                BootLoaderConfig.monitor?.reportProjectSlow(project.name, costTime.toInt())
            } else if (costTime > project.timeout * 2) {
                BootLoaderConfig.monitor?.reportProjectOverTime(project.name, costTime.toInt())
            }
            // Removing the entry makes a second finish for the same name a no-op.
            projectStartTimes.remove(project.name)
        }
    }

    fun reportTaskFinish(task: Task) {
        if (!BootLoaderConfig.isMonitorEnabled() || task.timeout <= 0) {
            return
        }

        // Same bands as projects, measured on task.costTime cut to Int.
        val runTime = task.costTime.toInt()
        // A run exactly at the timeout is not reported. With timeout = 200, 200 ms gives nothing,
        // 350 ms is slow and 401 ms is over time.
        if (runTime > task.timeout) {
            if (runTime <= task.timeout * 2) {
                BootLoaderConfig.monitor?.reportTaskSlow(task.name, runTime)
            } else {
                BootLoaderConfig.monitor?.reportTaskOverTime(task.name, runTime)
            }
        }
    }
}
