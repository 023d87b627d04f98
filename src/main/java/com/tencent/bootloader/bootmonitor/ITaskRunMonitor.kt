package com.tencent.bootloader.bootmonitor

/** Receives the boot loader's reports of slow, over-time and long-waiting projects and tasks (times in ms). */
interface ITaskRunMonitor {
    fun reportProjectOverTime(task: String, time: Int)
    fun reportProjectWaitTimeout(task: String, time: Int)
    fun reportProjectSlow(task: String, time: Int)
    fun reportTaskWaitTimeout(task: String, time: Int)
    fun reportTaskOverTime(task: String, time: Int)
    fun reportTaskSlow(task: String, time: Int)
}
