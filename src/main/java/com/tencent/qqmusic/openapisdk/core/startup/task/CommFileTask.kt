/*
 * Logs storage paths and initializes QualityFileManager on the calling thread, then starts file
 * migration on an IO coroutine after a 10-second delay, so run returns before migration begins.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.core.storage.FileItemMigrator
import com.tencent.qqmusic.qplayer.core.supersound.QualityFileManager
import kotlinx.coroutines.delay

class CommFileTask : BaseBootTask(
    name = "CommFileTask"
) {
    override fun run() {
        FilePathSupplier.logPaths()
        QualityFileManager.init()
        AppScope.launchIO {
            delay(10000L)
            FileItemMigrator().migrate()
        }
    }
}
