/*
 * Sends one XML POST and returns the raw reply text. The common and content parameters are merged
 * into one map, with content winning on equal keys. The map is packed with the optional extra by
 * XmlParamPacker and sent through DirectRequest. The result is null on a non-2xx status or a null
 * body stream.
 */
package com.lordaren.cyclone.direct

import com.tencent.qqmusicplayerprocess.network.param.XmlParamPacker

internal class XmlDirectRequest {

    class ProtocolArgs(val common: Map<String, String>, val content: Map<String, String>, val extra: String? = null)

    fun post(args: DirectRequest.DrArgs, protocolArgs: ProtocolArgs): String?{
        val content = HashMap<String, String>()
        content.putAll(protocolArgs.common)
        content.putAll(protocolArgs.content)
        val body = XmlParamPacker.buildXml(protocolArgs.extra, content)
        /**
         * No default url is applied here, so args.url must already be set.
         */
        val conn = DirectRequest.createConnection(args)
        try {
            DirectRequest.writeBody(conn, args, body)
            val code = conn.responseCode
            if(!DirectRequest.isSuccessCode(code)){
                return null
            }
            val rsp = DirectRequest.readResponse(conn, args)
            if (rsp == null) {
                return null
            }
            return rsp
        } finally {
            conn.disconnect()
        }
    }
}
