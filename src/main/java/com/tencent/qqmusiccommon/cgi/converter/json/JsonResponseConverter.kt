/*
 * Parses raw JSON response bytes into a ModuleResp by handing them to JsonRespParser together with
 * the converter carried by the request arguments.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import com.tencent.qqmusiccommon.cgi.converter.base.MResponseConverter
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusiccommon.cgi.response.parser.JsonRespParser

/**
 * 实现json格式请求返回解析类
 */
class JsonResponseConverter : MResponseConverter {

    override fun parseResponse(byteData: ByteArray, requestArgs: ModuleRequestArgs): ModuleResp? {
        return JsonRespParser.parse(byteData, requestArgs.converter)
    }
}
