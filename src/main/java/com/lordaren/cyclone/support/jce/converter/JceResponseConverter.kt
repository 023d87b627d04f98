/*
 * Turns WUP-encoded MusicwRsp bytes into a ModuleResp. Envelope fields are copied onto the
 * response, then each non-null downstream becomes an item built with the request's item parcelable
 * and converter, keeping the raw data plus a decoded struct as extra when the request item names a
 * JCE output class.
 */
package com.lordaren.cyclone.support.jce.converter

import com.qq.taf.jce.JceStruct
import com.tencent.qqmusiccommon.cgi.converter.base.MResponseConverter
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.lordaren.cyclone.support.jce.musicw.MusicwRsp
import com.lordaren.cyclone.support.jce.tools.WupTool

class JceResponseConverter : MResponseConverter {
    override fun parseResponse(byteData: ByteArray, requestArgs: ModuleRequestArgs): ModuleResp? {
        // Bytes that cannot be decoded yield null rather than an empty response.
        val rsp = WupTool.decode(MusicwRsp::class.java, byteData) ?: return null
        val res = ModuleResp.create()
        res.code = rsp.code
        res.responseTime = rsp.ts
        // The envelope's msg becomes traceId and popup becomes flag, while per item below popup
        // becomes status.
        res.traceId = rsp.msg
        res.flag = rsp.popup

        rsp.downstreams?.forEach {
            val entry = it.value ?: return@forEach
            val resItem = ModuleResp.ModuleItemResp.create(requestArgs.converter.respItemParcelable)
                    .setConverter(requestArgs.converter.respItemConverter)
            resItem.code = entry.code
            resItem.message = entry.msg
            resItem.status = entry.popup
            resItem.setData(entry.data)
            requestArgs.items[it.key]?.let {
                // Items without a JCE outputClass, or whose data fails to decode, keep only the
                // raw data.
                val extra = it.outputClass as? Class<JceStruct> ?: return@let
                WupTool.decode(extra, entry.data)?.let { resItem.setExtra(it) }
            }
            res.putItem(it.key, resItem)
        }
        return res
    }
}
