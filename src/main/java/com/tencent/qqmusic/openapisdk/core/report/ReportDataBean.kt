/*
 * Carries one report event: action id, optional song ids, generic numbered slots and a free-form
 * extra map.
 */
package com.tencent.qqmusic.openapisdk.core.report

import androidx.annotation.Keep

@Keep
data class ReportDataBean(val actionId: Long, val songMid: String? = "", val songId: Long? = 0L) {
    var int1: Int? = null
    var int2: Int? = null
    var int3: Int? = null
    var int4: Int? = null
    var int5: Int? = null
    var str1: String? = null
    var str2: String? = null
    var str3: String? = null
    var str4: String? = null
    var str5: String? = null
    var abt: String? = null
    var trace: String? = null
    /**
     * Unlike the other optional slots, ext is non-null.
     */
    var ext: String = ""

    //自定义字段
    val extra = mutableMapOf<String, Any>()

    /**
     * A duplicate key overwrites the earlier value in extra.
     */
    fun addExtra(key: String, value: Any) {
        extra[key] = value
    }
}
