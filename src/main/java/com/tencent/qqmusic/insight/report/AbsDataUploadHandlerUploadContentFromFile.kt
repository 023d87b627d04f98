/*
 * Moves the pending data file into the tmp file and streams the tmp file's contents into the
 * producer channel as batches. handler.mTmpFileMutex is held for the whole run, and handler.mutex
 * is held only while the file is moved, not while batches are sent.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.sync.withLock
import java.io.File

internal class AbsDataUploadHandlerUploadContentFromFile(
    private val handler: AbsDataUploadHandler,
    private val channel: ProducerScope<List<String>>
) {

    suspend operator fun invoke() {
        handler.mTmpFileMutex.withLock {
            var dataFileBakCopy: File? = null
            handler.mutex.withLock {
                val dataTmpFile = handler.dataTmpFile
                val dataFile = handler.dataFile
                if (!dataFile.exists()) {
                    return
                }
                // A leftover tmp file is sent first, and dataFile stays in place for a later call.
                if (dataTmpFile.exists()) {
                    dataFileBakCopy = dataTmpFile
                    return@withLock
                }
                // dataFile is deleted only after the copy returns; on failure any tmp file that
                // exists is still sent.
                AbsDataUploadHandler.SafeInvoke.runSafely(onError = {
                    dataFileBakCopy = dataTmpFile.takeIf { file -> file.exists() }
                }) {
                    dataFileBakCopy = dataFile.copyTo(dataTmpFile, overwrite = true)
                    dataFile.delete()
                }
            }

            dataFileBakCopy.also { file ->
                try {
                    // Returning here exits invoke when there is nothing to send.
                    val bakFile = file?: return
                    bakFile.bufferedReader(Charsets.UTF_8).use {
                        val iterator = AbsDataUploadHandler.UploadDataIterator(it, handler.config.maxEventsPerBatch)
                        while (iterator.hasNext()) {
                            channel.send(iterator.next().toList())
                        }
                    }
                    // The file is removed only after every batch was sent; an exception leaves it
                    // for the tmp-file reader.
                    dataFileBakCopy?.delete()
                } catch (e: Exception) {
                    MLog.e("DataUploadHandler", "[uploadContentFromFile] exception.", e)
                }
            }
            
        }
    }
}
