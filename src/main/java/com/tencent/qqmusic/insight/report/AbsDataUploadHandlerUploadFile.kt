/*
 * Logs the shared upload-success counter when the flow completes, but only if it is above zero.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class AbsDataUploadHandlerUploadFile(private val uploadSuccessTmp: Ref.IntRef) {

    /**
     * The throwable is ignored, so an error completion logs the same count as a normal one.
     */
    suspend fun FlowCollector<List<String>>.invoke(e: Throwable?) {
        val complete = uploadSuccessTmp.element
        if (complete > 0) {
            MLog.i("DataUploadHandler", "[uploadContentFromTmpFile] complete $complete.")
        }
    }
}
