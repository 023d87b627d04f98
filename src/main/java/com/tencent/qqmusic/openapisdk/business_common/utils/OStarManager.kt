package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.baselib.util.sp.SpKeyConfig
import com.tencent.qqmusiccommon.SimpleMMKV
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Device-id (Q36) set-up, run once after the SDK's init end. No OStar service is bundled here, so
 * init hands the Q36 stored by an earlier run on to DeviceInfoManager.
 */
object OStarManager {
    private const val TAG = "OStarManager"
    private val inited = AtomicBoolean(false)

    fun init() {
        if (!inited.compareAndSet(false, true)) return
        val q36 = SimpleMMKV.mmkv.getString(SpKeyConfig.OSTAR_Q36_KEY, "") ?: ""
        MLog.i(TAG, "[init] cached q36 ${if (q36.isEmpty()) "empty" else "present"}")
        if (q36.isNotEmpty() && q36 != DeviceInfoManager.getQ36Value()) {
            DeviceInfoManager.setCacheQ36(q36)
        }
    }
}
