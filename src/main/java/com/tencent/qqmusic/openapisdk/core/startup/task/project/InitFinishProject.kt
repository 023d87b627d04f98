/*
 * Builds the InitFinishProject boot project. Tasks are named by string and created through
 * TaskCreatorImpl. The only ordering rule is that WnsTask runs after SessionTask.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task.project

import com.tencent.bootloader.Project
import com.tencent.bootloader.ProjectBuilder

class InitFinishProject {
    fun createProject(): Project {
        val project = ProjectBuilder("InitFinishProject", false)
                .setTaskCreator(TaskCreatorImpl.instance)

        project.add("OstarTask")
        project.add("SDKInitReportTask")
        project.add("StrongLoginTask")
        project.add("SessionTask")
        project.add("SoLoaderTask")
        project.add("WnsTask")
                .after("SessionTask")
        project.add("ConfigTask")
        project.add("CommFileTask")

        return project.create()
    }
}
