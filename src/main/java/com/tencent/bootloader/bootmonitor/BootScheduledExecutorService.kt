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
     * Single worker thread, created on first use, so every wait check runs one after another.
     */
    private val executorService: ScheduledExecutorService by lazy {
        Executors.newScheduledThreadPool(1)
    }
    private val projectStartTimes = ConcurrentHashMap<String, Long>()

    fun scheduleProjectWaitCheck(project: Project?) {
        if (!BootLoaderConfig.a() || project == null || project.D <= 0) {
            return
        }

        val projectName = project.e
        projectStartTimes[projectName] = SystemClock.elapsedRealtime()
        // Fires at twice project.D ms (D = 500 gives 1000 ms) and reports only if project.o() is
        // then still true.
        executorService.schedule(Runnable {
            if (project.o()) {
                BootLoaderConfig.g?.reportProjectWaitTimeout(project.e, project.D * 2)
            }
        }, project.D * 2L, TimeUnit.MILLISECONDS)
    }

    fun scheduleTaskRunCheck(task: Task?) {
        if (!BootLoaderConfig.a() || task == null || task.k() <= 0) {
            return
        }

        executorService.schedule(Runnable {
            if (task.n()) {
                BootLoaderConfig.g?.reportTaskWaitTimeout(task.e, task.k() * 2)
            }
        }, task.k() * 2L, TimeUnit.MILLISECONDS)
    }

    fun clear() {
        projectStartTimes.clear()
    }

    fun reportProjectFinish(project: Project) {
        if (!BootLoaderConfig.a() || project.D <= 0) {
            return
        }

        // No entry means no wait check was scheduled for this name, or clear() ran since, so
        // nothing is reported.
        val startTime = projectStartTimes[project.e]
        if (startTime != null) {
            val currentTime = SystemClock.elapsedRealtime()
            // Above project.D up to twice it counts as slow, beyond that as over time. With D =
            // 300, 450 ms is slow and 700 ms over time.
            val costTime = currentTime - startTime

            // 上报耗时结果
            if (
                costTime > project.D &&
                costTime <= project.D * 2
            ) {
                BootLoaderConfig.g.reportProjectSlow(project.e, costTime.toInt())
            } else if (costTime > project.D * 2) {
                BootLoaderConfig.g.reportProjectOverTime(project.e, costTime.toInt())
            }
            // Entries are keyed by name, so scheduling the same name again overwrites the start
            // time.
            projectStartTimes.remove(project.e)
        }
    }

    fun reportTaskFinish(task: Task) {
        if (!BootLoaderConfig.a() || task.k() <= 0) {
            return
        }

        // Same bands as projects, measured on task.l() cut to Int.
        val runTime = task.l().toInt()
        if (runTime > task.k()) {
            if (runTime <= task.k() * 2) {
                BootLoaderConfig.g.reportTaskSlow(task.e, runTime)
            } else {
                BootLoaderConfig.g.reportTaskOverTime(task.e, runTime)
            }
        }
    }
}
