/*
 * Adds watch-specific values to the default report handler's common parameters: app name, app id,
 * platform code and device model, brand and manufacturer. Reports built from these parameters
 * carry them.
 */
package com.tencent.qqmusicwatch.repo.report

import android.os.Build
import androidx.annotation.Keep
import com.tencent.qqmusicwatch.utils.CommonUtils
import com.tencent.qqmusic.qplayer.report.DefaultMusicDataReportHandler

/**
 * 手表端上报接口实现，继承默认接口实现，并实现差异性接口
 */
@Keep
internal class WatchDataReportHandler : DefaultMusicDataReportHandler() {

    override fun commonParams(): MutableMap<String, String> {
        // Works on a copy of the parent's map, so these entries replace any matching keys from
        // super without changing the map super returned.
        return super.commonParams().toMutableMap().apply {
            put("c_app_name", "qqmusic_watch")
            put("c_app_name_en", "qqmusic_watch")
            put("_appid", "qqmusic_watch")
            put("os_type", "4") //软件所在平台：4=android watch
            put("c_device_model", CommonUtils.encodeXml(Build.MODEL).orEmpty())
            put("c_device_brand", Build.BRAND.toString())
            put("c_device_mf", Build.MANUFACTURER.toString())
        }
    }
}
