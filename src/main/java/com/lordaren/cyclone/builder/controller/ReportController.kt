/*
 * Reporting hooks for three request kinds, plain Request, CgiRequest and ModuleCgiRequest, each
 * with a report method that does nothing and a build method that returns an empty string by
 * default.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.business.CgiRequest
import com.tencent.qqmusicplayerprocess.network.business.ModuleCgiRequest

interface ReportController {

    /**
     * cgi 请求埋点
     */
    fun reportCgiResult(cgiRequest: CgiRequest, response: CommonResponse) {
        // no-op
    }

    /**
     * 构建 cgi 请求结果数据模型
     */
    fun buildCgiReport(cgiRequest: CgiRequest, response: CommonResponse): String {
        // An empty string is the default result when no report model is built.
        return ""
    }

    /**
     * 批量请求埋点
     */
    fun reportModuleResult(moduleCgiRequest: ModuleCgiRequest, response: CommonResponse) {
        // no-op
    }

    /**
     * 构建批量请求结果数据模型
     */
    fun buildModuleReport(
        request: ModuleCgiRequest,
        requestItem: ModuleRequestItem,
        resp: ModuleResp.ModuleItemResp?,
        response: CommonResponse
    ): String {
        // resp may be null, so an implementation must handle a module item with no per-item
        // response while still getting the overall CommonResponse.
        return ""
    }

    /**
     * 网络请求埋点
     */
    fun reportRequestResult(request: Request, response: CommonResponse) {
        // no-op
    }

    /**
     * 构建网络请求结果数据模型
     */
    fun buildRequestReport(request: Request, response: CommonResponse): String {
        return ""
    }
}
