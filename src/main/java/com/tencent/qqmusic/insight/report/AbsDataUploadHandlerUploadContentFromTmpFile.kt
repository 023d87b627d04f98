/*
 * Sends the leftover tmp file to the producer channel in batches built by UploadDataIterator, then
 * deletes the file.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.sync.withLock

internal class AbsDataUploadHandlerUploadContentFromTmpFile(
    private val handler: AbsDataUploadHandler,
    private val channel: ProducerScope<List<String>>
) {
    suspend operator fun invoke() {
        // Sharing this lock with the file mover keeps reading from overlapping a replacement of
        // the tmp file.
        handler.mTmpFileMutex.withLock {
            val dataTmpFile = handler.dataTmpFile
            if (!dataTmpFile.exists()) {
                return
            }
            try {
                dataTmpFile.bufferedReader(Charsets.UTF_8).use {
                    val iterator = AbsDataUploadHandler.UploadDataIterator(it, handler.config.maxEventsPerBatch)
                    while (iterator.hasNext()) {
                        channel.send(iterator.next().toList())
                    }
                }
                // If a send or read throws, this delete is skipped and the file remains for the
                // next call.
                dataTmpFile.delete()
            } catch (e: Exception) {
                MLog.e("DataUploadHandler", "[uploadContentFromFile] exception.", e)
            }
        }
    }
}
