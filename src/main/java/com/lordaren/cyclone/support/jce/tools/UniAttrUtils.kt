/*
 * Builds UniAttribute payloads with UTF-8 names, either one struct under a single command or a
 * batch keyed by map entry, and trims package prefixes from command names.
 */
package com.lordaren.cyclone.support.jce.tools

import com.qq.jce.wup.UniAttribute
import com.qq.taf.jce.JceStruct

/**
 * UniAttr生成工具
 */
object UniAttrUtils {

    /**
     * 去掉类路径前缀
     */
    fun stripPackage(cmd: String): String {
        var cmdNoPkg = cmd
        val idx = cmd.lastIndexOf(".")
        if (idx >= 0) {
            // For example, a.b.GetSong gives GetSong; a name without a dot comes back unchanged,
            // and one ending in a dot gives an empty string.
            cmdNoPkg = cmd.substring(idx + 1, cmd.length)
        }
        return cmdNoPkg
    }

    /**
     * 通过cmd和jce数据生成uniAttr请求
     */
    @Throws(Exception::class)
    fun encodeRequest(cmd: String, content: JceStruct): ByteArray {
        val uniAttr = UniAttribute()
        uniAttr.setEncodeName("utf8")
        uniAttr.put(cmd, content)
        return uniAttr.encode()
    }

    /**
     * 批量生成uniAttr请求
     */
    @Throws(Exception::class)
    fun encodeRequests(requests: Map<String, JceStruct?>): ByteArray {
        val uniAttr = UniAttribute()
        uniAttr.setEncodeName("utf8")
        requests.forEach {
            // Each map key becomes the attribute name exactly as given, with no prefix stripping.
            uniAttr.put(it.key, it.value)
        }
        return uniAttr.encode()
    }
}
