/*
 * Forwards unite requests to the player service's special-need interface and turns its string
 * reply into a code and a data string for the callback. The reply is JSON, given either inline or
 * in a file whose path follows an "@" prefix. Any exception, including a missing field, yields
 * (-1, ""). SuperSoundManager is re-initialised from the finally block on every path.
 */
package com.tencent.qqmusic.supersound.extra

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.supersound.SuperSoundConfigure
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import java.io.File

class UniteHttpRequestImpl : SuperSoundConfigure.UniteHttpRequest {

    companion object {
        private const val TAG = "UniteHttpRequestImpl"
        private val gson = Gson()
        private const val syn_file_flag = "@"
    }

    private fun readResultFromFile(path: String): String{
        val file = File(path)
        return file.readText()
    }

    override fun requestUnite(
        module: String?,
        method: String?,
        param: String?,
        callback: SuperSoundConfigure.UniteHTTPRequestCallback?
    ) {

        try{
            val result = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().requestUnite(module, method, param)
            MLog.i(TAG, result)
            // a result starting with the flag points to a file that holds the actual response
            val res = if(result != null && result.startsWith(syn_file_flag)){
                // substringAfter keeps the text after the first "@", so "@/x/r.json" reads
                // /x/r.json.
                val realRes = readResultFromFile(result.substringAfter(syn_file_flag))
                gson.fromJson(realRes, JsonObject::class.java)
            } else {
                gson.fromJson(result, JsonObject::class.java)
            }
            // With a null result, fromJson returns null and res.get throws, which the catch
            // reports as -1. data is sent as JSON text, so {"code":0,"data":{"a":1}} gives (0,
            // "{\"a\":1}").
            callback?.onUniteRequestFinished(res.get("code").asInt, res.get("data").toString())
        } catch (e: Exception){
            MethodCallLogger.logException(e, "com/tencent/qqmusic/supersound/extra/UniteHttpRequestImpl", "requestUnite")
            MLog.i(TAG,  e.toString())
            callback?.onUniteRequestFinished(-1, "")
        } finally {
            SuperSoundManager.instance.reInitAfterConfigUpdate()
        }

    }
}
