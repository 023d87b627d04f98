/*
 * Creates app start reports that differ only in start_type: "1" for a cold start and "2" for a
 * warm one. Every instance also records available external storage in its init block. Because
 * construction reads storage, the factories are marked for worker threads.
 */
package com.tencent.qqmusic.qplayer.report.report

import androidx.annotation.WorkerThread
import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.qplayer.baselib.util.StorageUtils
import kotlin.math.roundToInt

class LaunchReport : BaseReport("appstart", "event_miniplayerstart") {

    companion object {
        const val TAG = "LaunchReport"
        const val PAGE_ID = "page_id"

        /** The SDK's own start report: the process start is a cold start. */
        val instance: LaunchReport by lazy { createColdStartReport() }

        @WorkerThread
        fun createColdStartReport() = LaunchReport().apply {
            stringValues["start_type"] = "1"
        }

        @WorkerThread
        fun createWarmStartReport() = LaunchReport().apply {
            stringValues["start_type"] = "2"
        }
    }

    /**
     * The init block runs before the factories' apply blocks, so sd_card_volume is present for
     * both start types.
     */
    init {
        // whole megabytes, integer division
        stringValues["sd_card_volume"] = (StorageUtils.getAvailableExternalBytes() / (1024.0 * 1024.0).roundToInt()).toString()
    }
}
