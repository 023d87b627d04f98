/*
 * Wraps another ITaskRunMonitor and forwards each of the six report calls to it unchanged, with
 * the same name and time. Any filtering or extra handling would have to be added in these
 * overrides, because the wrapped monitor sees exactly what callers pass.
 */
package com.tencent.bootloader.bootmonitor

class BootStateMonitor(val monitor: ITaskRunMonitor) : ITaskRunMonitor {

    override fun reportProjectOverTime(task: String, time: Int) {
        return monitor.reportProjectOverTime(task, time)
    }

    override fun reportProjectWaitTimeout(task: String, time: Int) {
        return monitor.reportProjectWaitTimeout(task, time)
    }

    override fun reportProjectSlow(task: String, time: Int) {
        return monitor.reportProjectSlow(task, time)
    }

    override fun reportTaskWaitTimeout(task: String, time: Int) {
        return monitor.reportTaskWaitTimeout(task, time)
    }

    override fun reportTaskOverTime(task: String, time: Int) {
        return monitor.reportTaskOverTime(task, time)
    }

    override fun reportTaskSlow(task: String, time: Int) {
        return monitor.reportTaskSlow(task, time)
    }
}
