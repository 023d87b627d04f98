/*
 * Base exception for module requests that keeps the response, code and request args and formats
 * its message from them once, at construction; toString returns that message.
 */
package com.tencent.qqmusicwatch.network.request.module.response

import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse as ModuleResp
import com.tencent.qqmusicwatch.network.request.RequestArgs

open class ModuleRequestException(val response: ModuleResp?, val responseCode: Int, val requestArgs: RequestArgs) : Exception(String.format("(code=%d,response=%s,cgi=%s,module=%s,rid=%d)", responseCode, response, requestArgs.config, requestArgs.moduleName, requestArgs.requestId)) {

    override fun toString(): String {
        return this.message!!
    }
}
