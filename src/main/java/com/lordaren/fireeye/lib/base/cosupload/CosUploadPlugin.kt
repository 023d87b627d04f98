/*
 * Plugin adapter that builds a CosUpload.Config from its JSON settings and passes it to CosUpload;
 * enable, disable and destroy have no effect.
 */
package com.lordaren.fireeye.lib.base.cosupload

import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.plugin.Plugin
import org.json.JSONObject

class CosUploadPlugin : Plugin() {

    companion object {
        private const val TAG = "CosUploadPlugin"

        const val PLUGIN_NAME = "CosUploadPlugin"
    }

    override fun getPluginId(): String {
        return PLUGIN_NAME
    }

    /**
     * A null json leaves CosUpload's config unchanged. Missing string keys become empty strings
     * through optString. forceUpload, debug and maxFileSize keep their constructor defaults.
     */
    override fun applyConfig(json: JSONObject?) {
        try {
            if (json != null) {
                CosUpload.updateConfig(
                    CosUpload.Config(
                        enable = json.optBoolean("enable", false),
                        region = json.optString("region"),
                        secretId = json.optString("secret_id"),
                        secretKey = json.optString("secret_key"),
                        bucket = json.optString("bucket")
                    )
                )
            }
        } catch (e: Throwable) {
            FireEyeLog.debugWithThrowable(TAG, "[updateConfig] fail", e)
        }
    }

    override fun enable(): List<String> {
        return emptyList()
    }

    override fun disable() {
    }

    override fun destroy() {
    }

}
