/*
 * Converts module requests to and from the MusicwReq JCE envelope. packRequest copies the common
 * parameters into comm and wraps each JceStruct param as an Upstream under its item key, carrying
 * module, method and WupTool-encoded bytes. decodeSource reads such an envelope back, decodes each
 * upstream's param with the item's inputClass, and renders comm plus the decoded structs as JSON.
 */
package com.lordaren.cyclone.support.jce.converter

import com.google.gson.annotations.SerializedName
import com.qq.taf.jce.JceInputStream
import com.qq.taf.jce.JceStruct
import com.tencent.qqmusiccommon.cgi.converter.base.MRequestConverter
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import com.lordaren.cyclone.support.jce.musicw.MusicwReq
import com.lordaren.cyclone.support.jce.musicw.Upstream
import com.lordaren.cyclone.support.jce.tools.WupTool

class JceRequestConverter : MRequestConverter {
    override fun decodeSource(moduleRequestArgs: ModuleRequestArgs, source: ByteArray): String? {
        val reqs = MusicwReq()
        reqs.readFrom(JceInputStream(source))
        val comm = reqs.comm
        val upStream = hashMapOf<String, JceStruct?>()
        moduleRequestArgs.items.forEach {
            // Items whose inputClass is not a JceStruct class are left out of the JSON; an item
            // with no matching upstream still gets an entry, built from a null param.
            val jceParam = (it.value.inputClass as? Class<JceStruct>) ?: return@forEach
            val up = reqs.upstreams.get(it.key)
            upStream.put(it.key, WupTool.decode(jceParam, up?.param))
        }
        val dataEntity = JceRequestDataClass(comm, upStream)
        return GsonHelper.objectToJsonString(dataEntity)
    }

    override fun packRequest(moduleRequestArgs: ModuleRequestArgs, commonParams: Map<String, String>): ByteArray {
        val result = MusicwReq()
        result.comm = HashMap<String?, String?>().apply {
            commonParams.forEach { put(it.key, it.value) }
        }
        result.upstreams = HashMap()
        moduleRequestArgs.items.forEach { (key, value) ->
            val param: Any = value.param
            // Params that are not JceStruct are dropped silently, so that item never reaches the
            // envelope.
            if (param !is JceStruct) {
                return@forEach
            }
            result.upstreams[key] = Upstream().apply {
                this.service = value.module
                this.method = value.method
                this.param = WupTool.encode(param)
            }
        }
        return result.toByteArray()
    }

    /**
     * Holds the Gson output of decodeSource; SerializedName fixes the JSON keys as comm and
     * upStream.
     */
    data class JceRequestDataClass(
        @SerializedName("comm")
        var comm: Map<String, String>? = null,
        @SerializedName("upStream")
        var upStream: HashMap<String, JceStruct?>? = null
    )
}
