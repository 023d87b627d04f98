/*
 * Base step of a chain of upload steps: start copies the listeners and file path from the data and
 * calls the subclass's prepareUpload. A step ends by reporting to the listeners through finish or
 * reportFailure, or by passing the same data to the linked step through proceedToNext. Once cancel
 * sets the volatile cancelled flag, all three of these do nothing.
 */
package com.tencent.qqmusic.openapisdk.cosupload.process

import com.tencent.qqmusic.openapisdk.cosupload.CosLogger
import com.tencent.qqmusic.openapisdk.cosupload.CosUploadListeners
import com.tencent.qqmusic.openapisdk.cosupload.protocol.FileUploadResult

/**
 * 上传过程(Chain责任链模式)
 */
abstract class UploadProcess(
    val processId: Int
) {
    companion object {
        const val TAG = "UploadProcess"
    }

    var next: UploadProcess? = null
    abstract val processName: String
    var listeners: CosUploadListeners? = null
    /**
     * Volatile so a cancel made on one thread is seen by upload callbacks running on another.
     */
    @Volatile
    var cancelled = false
    var filePath: String? = null

    fun linkNext(next: UploadProcess) {
        this.next = next
    }

    open fun cancel() {
        cancelled = true
    }

    /**
     * The status is handed to onUploadError unchanged; a null listener set drops the report.
     */
    fun reportFailure(status: Int, cosUploadResult: FileUploadResult) {
        if (cancelled) return
        CosLogger.error(TAG, "Process-$processName fail,status = $status  processes")
        listeners?.onUploadError(status, cosUploadResult)
    }

    fun finish(cosUploadResult: FileUploadResult) {
        if (cancelled) return
        CosLogger.info(TAG, "processes finished, result: $cosUploadResult")
        listeners?.onUploadSuccess(cosUploadResult)
    }

    abstract fun prepareUpload(uploadProcessData: UploadProcessData)

    fun start(uploadProcessData: UploadProcessData) {
        listeners = uploadProcessData.listeners
        filePath = uploadProcessData.filePath
        CosLogger.logInfo(
            TAG,
            uploadProcessData.id,
            "Process-$processName start with uploadProcessData: $uploadProcessData"
        )
        prepareUpload(uploadProcessData)
    }

    /**
     * The data object is handed on as is, so the next step sees whatever this step changed in it.
     */
    fun proceedToNext(uploadProcessData: UploadProcessData) {
        if (cancelled) return
        CosLogger.logInfo(
            TAG,
            uploadProcessData.id,
            "Process-$processName end, start next process: ${next?.processName ?: "EOF"}"
        )
        // With no linked step the chain simply stops here; no success is reported.
        next?.start(uploadProcessData)
    }
}
