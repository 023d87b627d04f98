/*
 * Moves item data through an Android Parcel as raw bytes: a ByteArray is written as its length
 * followed by its contents, and reading rebuilds the array from that length prefix.
 */
package com.lordaren.cyclone.support.jce.converter

import android.os.Parcel
import com.qq.taf.jce.JceStruct
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable

class JceByteParcelable : AnyItemParcelable {

    override fun toJsonString(data: Any): String {
        return if (data is JceStruct) {
            data.toString()
        } else {
            "can't print jce"
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int, data: Any) {
        if (data is ByteArray) {
            dest.writeInt(data.size)
            dest.writeByteArray(data)
        } else {
            // Data that is not a byte array still writes a zero length and an empty array, so the
            // length-then-bytes read in readFromParcel stays aligned.
            dest.writeInt(0)
            dest.writeByteArray(ByteArray(0))
        }
    }

    // Consumes the length-prefixed bytes written above and returns them.
    override fun readFromParcel(src: Parcel): Any? {
        val len = src.readInt()
        // readByteArray fills an existing array, so it is allocated from the prefix before
        // reading.
        val byte = ByteArray(len)
        src.readByteArray(byte)
        return byte
    }
}
