/*
 * Decodes an item's raw bytes into the requested JceStruct subclass, reading strings as UTF-8.
 */
package com.lordaren.cyclone.support.jce.converter

import com.qq.taf.jce.JceInputStream
import com.qq.taf.jce.JceStruct
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemConverter
import com.lordaren.cyclone.CycloneLog

class JceResponseItemConverter : AnyItemConverter {
    companion object {
        const val TAG = "JceResponseItemConverter"
    }

    override fun <R : Any?> convert(data: Any, classOfR: Class<R>): R? {
        // Byte data that is missing or empty, or a target class that is not JCE, returns null
        // without logging.
        if (data !is ByteArray) return null
        if (data.isEmpty()) return null
        if (!JceStruct::class.java.isAssignableFrom(classOfR)) return null
        try {
            // newInstance needs a no-arg constructor; if it fails, the catch below logs the error
            // and null is returned.
            val target = (classOfR.newInstance() as? JceStruct) ?: return null
            val input = JceInputStream(data).apply { setServerEncoding("UTF-8") }
            target.readFrom(input)
            return target as R
        } catch (e: Exception) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[parse] err", e)
        }
        return null
    }
}
