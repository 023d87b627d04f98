/*
 * Encodes a string, as its UTF-8 bytes, or a byte array with Android Base64. DEFAULT flags insert
 * line breaks in long output.
 */
package com.tencent.qqmusic.qplayer.baselib.extensions

import android.util.Base64

fun String.encodeStringToBase64(flags: Int = Base64.DEFAULT): String {
    val bytes = this.toByteArray(Charsets.UTF_8)
    return Base64.encodeToString(bytes, flags)
}

fun ByteArray.encodeBytesToBase64(flags: Int = Base64.DEFAULT): String {
    return Base64.encodeToString(this, flags)
}
