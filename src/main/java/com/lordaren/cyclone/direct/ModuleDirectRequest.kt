/*
 * Batches several module/method calls into one JSON POST and splits the JSON reply back per call.
 * request builds a body with a shared comm object plus one entry per (module, method) pair under
 * the key module.method. It sends the body through DirectRequest, and parseResponse then looks up
 * the same keys and returns each entry's data object. The whole result is null on a non-2xx
 * status, a null body stream or a top-level code other than 0.
 */
package com.lordaren.cyclone.direct

import android.text.TextUtils
import org.json.JSONObject

internal class ModuleDirectRequest {

    object ReqArgs{
        const val COMM_KEY = "comm"
        const val MODULE_KEY = "module"
        const val METHOD_KEY = "method"
        const val PARAM_KEY = "param"
    }

    object RespArgs{
        const val CODE_KEY = "code"
        const val DATA_KEY = "data"
    }

    /**
     * content maps each (module, method) pair to its string parameters; common fills the comm
     * object.
     */
    class ProtocolArgs(val common: Map<String, String>, val content: Map<Pair<String, String>, Map<String, String>>)

    private fun buildRequestBody(args: ProtocolArgs): String {
        val root = JSONObject()

        val comm = JSONObject()
        args.common.forEach {
            comm.put(it.key, it.value)
        }
        root.put(ReqArgs.COMM_KEY, comm)

        args.content.forEach {
            val module = it.key.first
            val method = it.key.second

            val param = JSONObject()
            it.value.forEach {e->
                param.put(e.key, e.value)
            }

            val content = JSONObject()
            content.put(ReqArgs.MODULE_KEY, module)
            content.put(ReqArgs.METHOD_KEY, method)
            content.put(ReqArgs.PARAM_KEY, param)

            // For example, module a.b with method get gives the key a.b.get; two pairs that build
            // the same key overwrite each other.
            root.put(buildKey(module, method), content)
        }

        return root.toString()
    }

    private fun parseResponse(args: ProtocolArgs, rsp: String): Map<String, JSONObject>? {
        // Throws JSONException if the reply is not a JSON object.
        val result = JSONObject(rsp)

        // A missing code reads as -1 and counts as failure.
        val code = result.optInt(RespArgs.CODE_KEY, -1)
        if(code != 0){
            return null
        }

        val res : MutableMap<String, JSONObject> = HashMap()
        args.content.forEach {
            val key = buildKey(it.key.first, it.key.second)
            val single = result.optJSONObject(key)
            // entries that are missing or failed are skipped
            val singleCode = single?.optInt(RespArgs.CODE_KEY, -1)
            if(singleCode != 0){
                return@forEach
            }

            val data = single.optJSONObject(RespArgs.DATA_KEY)
            if(data != null){
                // An entry without data is left out as well, so the map can be smaller than
                // content or empty.
                res[key] = data
            }
        }

        return res
    }

    fun request(args: DirectRequest.DrArgs, protocolArgs: ProtocolArgs): Map<String, JSONObject>?{
        // Writes the default back into args, so the caller's DrArgs keeps it after the call.
        if(TextUtils.isEmpty(args.url)){
            args.url = CGI_URL
        }
        val body = buildRequestBody(protocolArgs)
        val conn = DirectRequest.createConnection(args)
        try {
            DirectRequest.writeBody(conn, args, body)
            val code = conn.responseCode
            if(!DirectRequest.isSuccessCode(code)){
                conn.errorStream?.close()
                return null
            }
            val rawRsp = DirectRequest.readResponse(conn, args)
            if (rawRsp == null) {
                return null
            }
            return parseResponse(protocolArgs, rawRsp)
        } finally {
            conn.disconnect()
        }
    }

    companion object{
        const val CGI_URL = "https://u.y.qq.com/cgi-bin/musicu.fcg"

        fun buildKey(module: String, method: String): String{
            return "$module.$method"
        }
    }
}
