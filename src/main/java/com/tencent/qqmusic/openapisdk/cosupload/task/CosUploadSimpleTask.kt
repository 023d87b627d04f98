/*
 * Runs one upload as a chain of UploadProcess steps. The Builder collects the file paths, business
 * id, sha1, auth and upload info, and the listeners; addProcess links each new process to the one
 * added before it. start() copies those values into a fresh UploadProcessData, merges the
 * builder's listeners into the task's own listener set, attaches that set to the data, and hands
 * the data to the first process only. cancel() reaches every process in the chain. Each task takes
 * its id from a shared counter when it is built.
 */
package com.tencent.qqmusic.openapisdk.cosupload.task

import com.tencent.qqmusic.openapisdk.cosupload.CosLogger
import com.tencent.qqmusic.openapisdk.cosupload.CosUploadListeners
import com.tencent.qqmusic.openapisdk.cosupload.listener.ICosStorageUploadListener
import com.tencent.qqmusic.openapisdk.cosupload.process.UploadProcess
import com.tencent.qqmusic.openapisdk.cosupload.process.UploadProcessData
import com.tencent.qqmusic.openapisdk.cosupload.protocol.AuthInfo
import com.tencent.qqmusic.openapisdk.cosupload.protocol.FileUploadInfo
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

class CosUploadSimpleTask private constructor(private val builder: Builder) {

    /**
     * Fixed at construction; incrementAndGet is atomic, so tasks built on different threads still
     * get distinct ids (the first one gets 101 while idGenerator keeps its initial value of 100).
     */
    val taskId = idGenerator.incrementAndGet()
    /**
     * Set on the first start() and never cleared, so a task can run only once.
     */
    var started = false
    var filePath = ""
    var sha1 = ""
    var busId = ""

    val listeners = CosUploadListeners()

    fun addListener(listener: ICosStorageUploadListener) {
        CosLogger.info(TAG, "[addListener] listener = $listener")
        listeners?.addListener(listener)
    }

    fun cancel() {
        CosLogger.info(TAG, "[cancel]")
        // Calls cancel on every process that was added, whether or not the chain has reached it,
        // and also works before start().
        builder.processes.forEach { it.cancel() }
    }

    /**
     * Requires at least one addProcess call on the builder, because the chain is entered with
     * processes.first(), which throws on an empty list.
     */
    fun start() {
        if (started) {
            CosLogger.error(TAG, "[start] started already!")
            return
        }
        // Flipped before any work, so a repeated call only logs an error and returns.
        started = true
        CosLogger.info(TAG, "[start] taskId = $taskId")
        // A null builder path becomes "" on this field, but startData below still receives the raw
        // nullable value.
        filePath = builder.filePath ?: ""
        sha1 = builder.sha1
        busId = builder.busId
        val startData = UploadProcessData(taskId)
        startData.filePath = builder.filePath
        startData.fileList = builder.filePaths
        startData.busId = builder.busId
        startData.uploadInfo = builder.fileUploadInfo
        // The builder's retryCount is carried in the data's packageId field.
        startData.packageId = builder.retryCount
        startData.authInfo = builder.authInfo
        startData.sha1 = builder.sha1
        // 注册回调
        listeners.apply {
            // Builder listeners join any added directly on the task, so both kinds receive
            // callbacks through startData.listeners.
            builder.listeners.getListeners().forEach {
                addListener(it)
            }
            startData.listeners = this
        }
        // 启动第一个
        builder.processes.first().start(startData)
    }


    class Builder {
        var filePath: String? = null
        var filePaths: List<String>? = null
        var busId = ""
        var sha1 = ""
        var authInfo: AuthInfo? = null
        var retryCount = 0
        val listeners = CosUploadListeners()
        var fileUploadInfo: FileUploadInfo? = null
        /**
         * Insertion order is the run order: the head is started by start(), and each later element
         * was linked from its predecessor.
         */
        val processes: MutableList<UploadProcess> = LinkedList()

        fun withFilePath(filePath: String?): Builder {
            this.filePath = filePath
            return this
        }

        fun withFilePaths(filePaths: MutableList<String>?): Builder {
            this.filePaths = filePaths
            return this
        }

        fun withRetryCount(retryCount: Int): Builder {
            this.retryCount = retryCount
            return this
        }

        fun withBusId(busID: String): Builder {
            this.busId = busID
            return this
        }

        fun withSha1(sha1: String): Builder {
            this.sha1 = sha1
            return this
        }

        fun addListener(listener: ICosStorageUploadListener): Builder {
            listeners.addListener(listener)
            return this
        }

        fun addProcess(process: UploadProcess): Builder {
            // Linking happens before the add, so last() is still the previous tail; adding A, B, C
            // links A to B and then B to C.
            if (processes.isNotEmpty()) {
                processes.last().linkNext(process)
            }
            processes.add(process)
            return this
        }

        fun withAuthInfo(authInfo: AuthInfo? = null): Builder {
            this.authInfo = authInfo
            return this
        }

        fun withFileUploadInfo(fileUploadInfo: FileUploadInfo): Builder {
            this.fileUploadInfo = fileUploadInfo
            return this
        }

        fun build(): CosUploadSimpleTask =
            CosUploadSimpleTask(this)
    }

    companion object {
        const val TAG = "CosUploadSimpleTask"
        /**
         * Shared by all tasks in the process and declared var, so replacing it changes where later
         * ids start.
         */
        var idGenerator = AtomicInteger(100)
    }
}
