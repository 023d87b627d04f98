/*
 * Uploads one batch through the handler. On success it adds the batch size to the shared counter;
 * on failure it hands each entry back to the handler's enqueueData one at a time.
 */
package com.tencent.qqmusic.insight.report

import kotlin.jvm.internal.Ref

internal class UploadFileCollector(
    private val handler: AbsDataUploadHandler,
    private val uploadSuccessData: Ref.IntRef
) {
    suspend fun collect(batch: List<String>) {
        if (handler.uploadData(batch)) {
            uploadSuccessData.element += batch.size
        } else {
            batch.forEach { handler.enqueueData(it) }
        }
    }
}
