/*
 * By default every key and value counts as sensitive, and maskSensitiveParams hands back the same
 * JsonObject it was given.
 */
package com.lordaren.cyclone.builder.controller

import com.google.gson.JsonObject
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem

interface SensitiveParamsController {

    /**
     * 是否需要隐藏敏感参数
     */
    fun isSensitiveValue(key: String?, value: String?): Boolean = true

    fun maskSensitiveParams(jsonObject: JsonObject, requestItem: ModuleRequestItem): JsonObject {
        return jsonObject
    }
}
