/*
 * Builds the MainProcessInitProject dependency graph from tasks named by string and created
 * through TaskCreatorImpl. MLogTask must finish before HologramTask, OpenAPITask, LifeCycleTask
 * and PlayerInsightTask start. A chain runs from OpenAPITask through WeakLoginTask and
 * PlayerInitTask to NotificationTask, and PlayerProcessTask waits for SPBridgeTask.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task.project

import com.tencent.bootloader.Project
import com.tencent.bootloader.ProjectBuilder
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew

class MainProcessInitProject {
    fun createProject(): Project {
        val project = ProjectBuilder("MainProcessInitProject", true)
                .setTaskCreator(TaskCreatorImpl.instance)

        project.add("FirstMainInitTask")
        project.add("MLogTask")
        project.add("HologramTask")
                .after("MLogTask")
        project.add("NetWorkTask")
        project.add("OpenAPITask")
                .after("MLogTask")
        project.add("LifeCycleTask")
                .after("MLogTask")
        project.add("WeakLoginTask")
                .after("OpenAPITask")
        project.add("SPBridgeTask")
        project.add("PlayerProcessTask")
                .after("SPBridgeTask")
        project.add("PlayerInitTask")
                .after("WeakLoginTask")
        project.add("NotificationTask")
                .after("PlayerInitTask")
        project.add("QQMusicRemoteConfigTask")

        // PayProcessorTask is added only when car mode is off.
        if(shouldAddPayTask()){
            project.add("PayProcessorTask")
        }

        project.add("PlayerInsightTask")
                .after("MLogTask")

        return project.create()
    }

    /**
     * Reads car mode when the project is built, so a later change to that flag does not alter a
     * project that was already created.
     */
    fun shouldAddPayTask(): Boolean {
        return !QQMusicConfigNew.isCarModeEnabled
    }
}
