package com.lordaren.cyclone.support.jce.tools

import com.qq.taf.jce.JceInputStream
import com.qq.taf.jce.JceStruct

/**
 * JCE packing of the musicw bodies and their module params.
 */
object WupTool {

    @JvmStatic
    fun encode(struct: JceStruct): ByteArray = struct.toByteArray()

    /**
     * Reads [data] into a new instance of [cls]; null without data, or when the class can't be
     * built or the bytes don't read.
     */
    @JvmStatic
    fun <T : JceStruct> decode(cls: Class<T>, data: ByteArray?): T? {
        if (data == null) {
            return null
        }
        return try {
            cls.getDeclaredConstructor().newInstance().apply {
                val input = JceInputStream(data)
                input.setServerEncoding("utf8")
                readFrom(input)
            }
        } catch (e: Exception) {
            null
        }
    }
}
