/*
 * Logs how many entries were uploaded, and only when the count is above zero, so empty passes stay
 * silent.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlin.jvm.internal.Ref

internal fun logUploadComplete(uploadSuccessData: Ref.IntRef) {
    if (uploadSuccessData.element > 0) {
        MLog.info("DataUploadHandler", "[uploadContentFromFile] complete ${uploadSuccessData.element}.")
    }
}
