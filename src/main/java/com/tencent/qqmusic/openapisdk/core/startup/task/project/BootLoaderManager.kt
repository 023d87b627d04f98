/*
 * A singleton that holds one BootManager shared by its setup calls. Its init block configures
 * BootLoaderConfig once, on first access: debug mode, logging routed to MLog, and the executor
 * service. initMainProcess registers MainProcessInitProject, while initBootLoader registers
 * InitFinishProject plus a task that waits for both projects.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task.project

import android.content.Context
import com.tencent.bootloader.BootLoaderConfig
import com.tencent.bootloader.BootManager
import com.tencent.bootloader.ILogInterface
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.startup.task.BaseBootTask
import com.tencent.qqmusic.openapisdk.core.thread.ExecutorServiceImpl

object BootLoaderManager {
    const val PROJECT_NAME: String = "PlayerProcessInitProject"

    /**
     * Created by whichever init method runs first unless setBootManager supplied one earlier; both
     * methods then reuse the same instance.
     */
    private var bootManager: BootManager? = null

    /**
     * Forwards each bootloader log level to the matching MLog call, and logs exceptions at error
     * level.
     */
    val logInterface: ILogInterface = object : ILogInterface {
        override fun i(tag: String, msg: String) {
            MLog.i(tag, msg)
        }

        override fun logException(tag: String, e: Throwable) {
            MLog.e(tag, e)
        }

        override fun d(tag: String, msg: String) {
            MLog.d(tag, msg)
        }

        override fun w(tag: String, msg: String) {
            MLog.w(tag, msg)
        }

        override fun e(tag: String, msg: String) {
            MLog.e(tag, msg)
        }
    }

    init {
        BootLoaderConfig.setDebug(true)
        BootLoaderConfig.setLogInterface(logInterface)
        BootLoaderConfig.setExecutorService(ExecutorServiceImpl())
    }

    /**
     * Must be called before either init method for the injected manager to be used, because both
     * of them only construct a manager when this field is null.
     */
    fun setBootManager(bootManager: BootManager) {
        this.bootManager = bootManager
    }

    fun initBootLoader(context: Context) {
        if (bootManager == null) {
            bootManager = BootManager((context))
        }
        val initFinishProject = InitFinishProject()
        bootManager!!.addProject(initFinishProject.createProject())
        // Runs once both listed projects have finished
        bootManager!!.addTaskAfterProjects(BootLoaderFinishTask(),
            listOf("MainProcessInitProject",
                "InitFinishProject"),
            "ALL_PROCESS",
            -4)
    }

    fun initMainProcess(context: Context) {
        if (bootManager == null) {
            bootManager = BootManager((context))
        }
        val mainProcessInitProject = MainProcessInitProject()
        bootManager!!.addProject(mainProcessInitProject.createProject())
    }

    /**
     * Only logs a line, acting as a marker that the projects it waits on have finished.
     */
    class BootLoaderFinishTask : BaseBootTask("BootLoaderFinishTask") {
        override fun run() {
            MLog.d("BootLoader", "MainProcessInitProject startEnd.")
        }
    }
}
