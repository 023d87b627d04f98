/*
 * Plugin that copies the next_day_report_range value from its config into
 * CommonCfgManager.interval; enable contributes no list, and disable and destroy do nothing.
 */
package com.lordaren.fireeye.lib.base

import com.lordaren.fireeye.lib.base.plugin.Plugin
import org.json.JSONObject

/**
 * 公共配置插件
 *
 */
class CommCfgPlugin : Plugin() {
    companion object {
        const val TAG = "CommCfgPlugin"

    }

    override fun getPluginId(): String {
        return TAG
    }

    override fun enable(): List<String>? {
        return null
    }

    override fun disable() {

    }

    override fun applyConfig(config: JSONObject?) {
        FireEyeLog.info(TAG, "[updateConfig] config=$config")

        config?.run {
            // A missing key gives 90 * 60 = 5400; a null config leaves interval unchanged.
            CommonCfgManager.interval = optInt("next_day_report_range", 90 * 60)
        }
    }

    override fun destroy() {
    }

}
