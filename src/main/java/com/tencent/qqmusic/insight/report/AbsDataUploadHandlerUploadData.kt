package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.insight.SDKInsight

internal class AbsDataUploadHandlerUploadData(private val sendContent: String) {

    suspend operator fun invoke(): Boolean {
        // Debug mode selects the report URL. Returns true only when the post succeeds.
        val url = ReportUrlConfig.getReportUrl(SDKInsight.getComponentIntf().isDebugMode())
        return SDKInsight.getComponentIntf().postData(url, sendContent).isSuccess
    }
}
