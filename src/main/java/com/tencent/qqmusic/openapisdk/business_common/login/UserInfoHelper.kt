/*
 * Keeps the user's VIP flags as a comma-separated string, saved in SimpleMMKV under
 * "KEY_USER_VIP_FLAG" and mirrored in an in-memory cache. updateVipFlags writes both the storage
 * and the cache. getVipFlags reads storage only while the cache still holds FLAG_UNSET.
 */
package com.tencent.qqmusic.openapisdk.business_common.login

import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusiccommon.SimpleMMKV

object UserInfoHelper {
    const val FLAG_NONE = "0"
    const val FLAG_HUGE_VIP = "1"
    const val FLAG_GREEN_VIP = "2"
    const val FLAG_EIGHT = "3"
    const val FLAG_TWELVE = "4"
    const val FLAG_YEAR_GREEN_VIP = "5"
    const val FLAG_SUPER_GREEN_VIP = "6"

    /**
     * Marks the cache as not yet loaded; updateVipFlags never writes this value.
     */
    const val FLAG_UNSET = "-1"

    @JvmField
    var cachedVipFlags: String = FLAG_UNSET // 缓存变量

    fun getVipFlags(): String {
        // Load from storage only while the cache is still unset
        if (cachedVipFlags == FLAG_UNSET) {
            cachedVipFlags = SimpleMMKV.mmkv.getString("KEY_USER_VIP_FLAG", FLAG_NONE) ?: FLAG_NONE
        }
        return cachedVipFlags
    }

    fun updateVipFlags(info: VipInfo?) {
        val flags = mutableListOf<String>()

        if (info?.hugeVipFlag == 1) flags.add(FLAG_HUGE_VIP)
        if (info?.greenVipFlag == 1) flags.add(FLAG_GREEN_VIP)
        if (info?.eightFlag == 1) flags.add(FLAG_EIGHT)
        if (info?.twelveFlag == 1) flags.add(FLAG_TWELVE)
        if (info?.yearGreenVipFlag == 1) flags.add(FLAG_YEAR_GREEN_VIP)
        if (info?.superGreenVipFlag == 1) flags.add(FLAG_SUPER_GREEN_VIP)

        // A null info, or one with no flag equal to 1, is stored as "0".
        if (flags.isEmpty()) {
            flags.add(FLAG_NONE)
        }

        // Flags join in the order checked above, so hugeVipFlag and eightFlag both 1 give "1,3".
        val result = flags.joinToString(",")
        SimpleMMKV.mmkv.putString("KEY_USER_VIP_FLAG", result)
        cachedVipFlags = result
    }
}
