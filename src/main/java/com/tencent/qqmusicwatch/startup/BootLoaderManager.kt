/*
 * Starts the app's startup task graph and sends the boot loader's own logging to MLog. The
 * object's init block registers the log adapter and debug mode on first access to the object. So
 * both are in place before init creates a BootManager and starts it with the project built by
 * ApplicationProject.
 */
package com.tencent.qqmusicwatch.startup

import android.annotation.SuppressLint
import android.content.Context
import com.tencent.bootloader.BootLoaderConfig
import com.tencent.bootloader.BootManager
import com.tencent.bootloader.ILogInterface
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicwatch.startup.task.ApplicationProject

@SuppressLint("StaticFieldLeak")
object BootLoaderManager {
    private const val TAG = "BootLoader#BootLoaderManager"

    @SuppressLint("StaticFieldLeak")
    lateinit var bootManager: BootManager
    @SuppressLint("StaticFieldLeak")
    var started = false
    var debugEnabled = false

    const val PRIORITY_HIGH = 1
    const val PRIORITY_LOW = 2

    /**
     * Forwards each boot-loader log level, and thrown exceptions, to MLog under the same tag.
     */
    private val logInterface = object : ILogInterface {
        override fun e(tag: String, msg: String) {
            MLog.e(tag, msg)
        }

        override fun i(tag: String, msg: String) {
            MLog.i(tag, msg)
        }

        override fun d(tag: String, msg: String) {
            MLog.d(tag, msg)
        }

        override fun w(tag: String, msg: String) {
            MLog.w(tag, msg)
        }

        override fun logException(tag: String, e: Throwable) {
            MLog.logThrowable(tag, e)
        }
    }

    init {
        BootLoaderConfig.setDebug(true)
        BootLoaderConfig.setLogInterface(logInterface)
    }

    /**
     * Initializes the BootLoader with the given [context].
     */
    fun init(context: Context) {
        bootManager = BootManager(context)
        val projectApk = ApplicationProject().buildProject()
        bootManager.start(projectApk)
    }
}
