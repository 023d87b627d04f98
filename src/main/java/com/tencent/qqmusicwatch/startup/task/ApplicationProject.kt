/*
 * Builds the startup task graph that BootManager runs: two named tasks, with HealthTask ordered
 * after EdgeTask. A factory turns each name into an instance. It gets EdgeTask from Hilt so its
 * injected dependencies are supplied, and creates HealthTask directly.
 */
package com.tencent.qqmusicwatch.startup.task

import com.tencent.bootloader.Project
import com.tencent.bootloader.ProjectBuilder
import com.tencent.qqmusicwatch.MusicApplication
import dagger.hilt.android.EntryPointAccessors

class ApplicationProject {

    fun buildProject(): Project {
        val projectBuilder = ProjectBuilder("ApplicationAPKProject", true)
        // Resolves a boot-loader task by name.
        projectBuilder.setTaskFactory { taskName ->
            val entryPoint = EntryPointAccessors.fromApplication(
                MusicApplication.getContext(),
                IGetTaskEntryPoint::class.java,
            )
            // Any name without a branch here throws, so a task added below also needs a case.
            when (taskName) {
                "EdgeTask" -> entryPoint.getEdgeTask()
                "HealthTask" -> HealthTask()
                else -> throw IllegalArgumentException("In MainProcessInitProject , task not found , name is $taskName")
            }
        }

        projectBuilder.add("EdgeTask")
        // HealthTask depends on EdgeTask.
        projectBuilder.add("HealthTask").dependOn("EdgeTask")

        return projectBuilder.create()
    }

}
