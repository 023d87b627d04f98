/*
 * Fans each upload result out to every registered ICosStorageUploadListener. It implements that
 * same interface, so it can be passed wherever a single listener is expected. Each callback logs
 * the listener count, then forwards its arguments unchanged in registration order.
 */
package com.tencent.qqmusic.openapisdk.cosupload

import com.tencent.qqmusic.openapisdk.cosupload.listener.ICosStorageUploadListener
import com.tencent.qqmusic.openapisdk.cosupload.protocol.FileUploadResult
import java.util.concurrent.CopyOnWriteArrayList

class CosUploadListeners : ICosStorageUploadListener {
    companion object {
        const val TAG = "CosUploadListeners"
    }

    /**
     * CopyOnWriteArrayList makes forEach iterate a snapshot, so adding a listener during dispatch
     * neither throws nor reaches the current round.
     */
    private val listeners: MutableList<ICosStorageUploadListener> = CopyOnWriteArrayList()

    override fun onUploadSuccess(result: FileUploadResult?) {
        CosLogger.info(TAG, "[onSuccess] = ${listeners.size}")
        listeners.forEach { it.onUploadSuccess(result) }
    }

    override fun onUploadError(errorCode: Int, result: FileUploadResult?) {
        CosLogger.info(TAG, "[onFail] = ${listeners.size}")
        listeners.forEach { it.onUploadError(errorCode, result) }
    }

    fun addListener(listener: ICosStorageUploadListener) {
        // The equals check keeps a listener from being registered twice and notified twice.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /**
     * Returns a copy, so changes made by the caller never touch the registered list.
     */
    fun getListeners(): List<ICosStorageUploadListener> = ArrayList(listeners)
}
