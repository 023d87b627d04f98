/*
 * Combines two report interfaces in one object: every ReportApi call is delegated to api through
 * Kotlin's by delegation, while the two ReportApiInner methods are forwarded by hand to apiInner.
 */
package com.tencent.qqmusic.openapisdk.business_common.report

import com.tencent.qqmusic.openapisdk.core.report.PageFromBean
import com.tencent.qqmusic.openapisdk.core.report.ReportApi
import com.tencent.qqmusic.openapisdk.core.report.ReportDataBean
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.base.Request

/**
 * 上报模块对外接口。
 */
class ReportModuleApi(
    private val api: ReportApi,
    private val apiInner: ReportApiInner
) : ReportApi by api, ReportApiInner {

    override fun buildReportExtras(
        request: Request,
        response: CommonResponse,
        commandDid: String
    ): MutableMap<String, Any>? {
        // Returns whatever apiInner returns, including null, unchanged.
        return apiInner.buildReportExtras(request, response, commandDid)
    }

    override fun reportError(error: String?) {
        apiInner.reportError(error)
    }
}
