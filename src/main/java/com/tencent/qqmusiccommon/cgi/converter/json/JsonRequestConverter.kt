/*
 * Packs a JSON-protocol request by delegating to JsonRequestPacker with the common parameters, and
 * turns a source byte array back into UTF-8 text.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import com.tencent.qqmusiccommon.cgi.converter.base.MRequestConverter
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.cgi.request.packer.JsonRequestPacker
import kotlin.text.Charsets

/**
 * 实现json格式请求打包类
 */
class JsonRequestConverter : MRequestConverter {

    override fun packRequest(
        moduleRequestArgs: ModuleRequestArgs,
        commonParams: Map<String, String>
    ): ByteArray {
        return JsonRequestPacker.pack(moduleRequestArgs, commonParams)
    }

    /**
     * Ignores the request arguments and never returns null.
     */
    override fun decodeSource(moduleRequestArgs: ModuleRequestArgs, source: ByteArray): String? {
        return String(source, Charsets.UTF_8)
    }
}
