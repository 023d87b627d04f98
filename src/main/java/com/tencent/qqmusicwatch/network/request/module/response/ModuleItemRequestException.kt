/*
 * Exception for a single failed module item that carries the item's raw data instead of a
 * response; toString reports the code, data, cgi, module and request id.
 */
package com.tencent.qqmusicwatch.network.request.module.response

import com.tencent.qqmusicwatch.network.request.RequestArgs

class ModuleItemRequestException(val data: String?, responseCode: Int, requestArgs: RequestArgs) : ModuleRequestException(null, responseCode, requestArgs) {

    override fun toString(): String {
        return String.format("(code=%d,data=%s,cgi=%s,module=%s,rid=%d)", responseCode, data, requestArgs.config,
                requestArgs.moduleName, requestArgs.requestId)
    }
}
