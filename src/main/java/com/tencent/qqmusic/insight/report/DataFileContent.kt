/*
 * Streams the handler's data file into a producer channel as lists of strings. UploadDataIterator
 * splits the file using the config's maxEventsPerBatch. The handler's mutex is held for the whole
 * read, including while send is suspended.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.sync.withLock
import java.io.FileInputStream

internal suspend fun ProducerScope<List<String>>.sendDataFileContent(handler: AbsDataUploadHandler) {
    handler.mutex.withLock {
        val dataFile = handler.dataFile
        try {
            MLog.r("DataUploadHandler", "dataFileContent dataFile length: ${dataFile?.length()}")
            // A null or missing data file makes this constructor throw, which lands in the catch
            // below.
            FileInputStream(dataFile).bufferedReader()
                .use {
                    val iterator = AbsDataUploadHandler.UploadDataIterator(it, handler.config.maxEventsPerBatch)
                    while (iterator.hasNext()) {
                        // send suspends until a consumer takes the batch, and the lock stays held
                        // meanwhile.
                        send(iterator.next())
                    }
                }
        } catch (e: Exception) {
            // Any failure is only printed, and the producer returns without sending more batches.
            e.printStackTrace()
        }
    }
}
