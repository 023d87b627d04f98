/*
 * Float time and value pair whose hashCode is 31 * hash(time) + hash(value).
 */
package com.tencent.qqmusic.openapisdk.playerui.data

data class MHPair(
    var time: Float = 0f,
    var value: Float = 0f,
) {
    override fun hashCode(): Int {
        var result = time.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }
}
