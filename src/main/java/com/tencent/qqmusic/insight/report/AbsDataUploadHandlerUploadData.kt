/*
 * Posts sendContent to the report URL for the current debug mode; a null response counts as
 * failure, like an unsuccessful one.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.insight.SDKInsight

internal class AbsDataUploadHandlerUploadData(private val sendContent: String) {

    suspend operator fun invoke(): Boolean {
        val url = ReportUrlConfig.INSTANCE.getReportUrl(SDKInsight.componentIntf.isDebugMode())
        return SDKInsight.componentIntf.postData(url, sendContent)?.isSuccess == true
    }
}
