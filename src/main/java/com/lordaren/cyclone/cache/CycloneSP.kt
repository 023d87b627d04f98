/*
 * Holds the store file name and the preference keys for the cache code, and hands out the SimpleSp
 * store for that file.
 */
package com.lordaren.cyclone.cache

import com.tencent.qqmusic.module.common.sp.SimpleSp

internal object CycloneSP {

    const val SP_FILE_NAME = "Cyclone"

    const val WID_CACHE_KEY = "SP_KEY_WID_CACHE"

    const val MDC_SUCCESS_KEY = "KEY_MDC_SUCCESS"
    const val MDC_FAIL_KEY = "KEY_MDC_FAIL"
    const val MDC_TIMEOUT_KEY = "KEY_MDC_TIMEOUT"

    const val FROZEN_TIME_MAX_KEY = "KEY_FROZEN_TIME_MAX"
    const val FROZEN_TIME_MIN_KEY = "KEY_FROZEN_TIME_MIN"
    const val FROZEN_TIME_STEP_KEY = "KEY_FROZEN_TIME_STEP"
    const val FROZEN_FAIL_COUNT_KEY = "KEY_FROZEN_FAIL_COUNT"
    const val FROZEN_PASSIVE_KEY = "KEY_FROZEN_PASSIVE"

    /**
     * Looks the store up on each call; CycloneSPDelegate keeps its own copy, fetched lazily.
     */
    fun getSp(): SimpleSp {
        return SimpleSp.get(SP_FILE_NAME, 4)
    }
}
