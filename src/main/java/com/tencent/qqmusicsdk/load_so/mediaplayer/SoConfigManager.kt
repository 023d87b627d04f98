/*
 * Loads the native-library metadata from two asset JSON files, keeping only the section for the
 * ABI reported by SoLoaderConfigImpl. so_info.json holds an array per ABI, which becomes a map of
 * SoInfo keyed by library name. SoMap.json holds an object per ABI, which is exposed as is. Each
 * file is read and parsed only on the first access to its getter, and the result is cached for the
 * object's lifetime.
 */
package com.tencent.qqmusicsdk.load_so.mediaplayer

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusicsdk.load_so.SoInfo
import org.json.JSONObject

internal object SoConfigManager {

    const val downloadProxyName: String = "DownloadProxy"

    // so_info.json 按 ABI 分支
    private val mSoInfoConfig by lazy { SoInfoConfig() }

    // SoMap.json 按 ABI 分支
    private val mSoMapConfig by lazy { SoMapConfig() }

    /**
     * Returns the cached map itself rather than a copy, so changes made through it are seen by
     * every later caller.
     */
    val soInfos: HashMap<String, SoInfo>
        get() = mSoInfoConfig.infos

    val soMapJson: JSONObject?
        get() = mSoMapConfig.soMap

    /**
     * Never throws. Null, empty or malformed content all yield an empty JSONObject, so a missing
     * asset ends up as an empty infos map or a null soMap rather than a crash.
     */
    private fun parseJson(content: String?): JSONObject =
        try {
            if (content.isNullOrEmpty()) {
                JSONObject()
            } else {
                JSONObject(content)
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/mediaplayer/SoConfigManager", "parseJson")
            JSONObject()
        }

    private class SoInfoConfig {
        val infos: HashMap<String, SoInfo> = HashMap()

        init {
            val config = SoLoaderConfigImpl
            val startTime = System.currentTimeMillis()

            val soInfoJsonString = Util4File.readAssetToString("so_info.json")
            val rootJson = parseJson(soInfoJsonString)
            // optJSONArray returns null when the ABI key is absent or is not an array, which makes
            // indexCount 0 and skips the loop.
            val abiObj = rootJson.optJSONArray(config.abi)

            var index = 0
            val indexCount = abiObj?.length() ?: 0
            while (index < indexCount) {
                val itemObj = abiObj?.optJSONObject(index)
                if (itemObj != null) {
                    val name = itemObj.optString("name", "")
                    val url = itemObj.optString("url", "")
                    val md5 = itemObj.optString("md5", "")
                    val size = itemObj.optLong("size", 0)
                    // Entries that share a name overwrite each other, so the last one in the array
                    // wins.
                    infos[name] = SoInfo(name, url, md5, size)
                }
                index++
            }

            config.log("load so_info cost = ${System.currentTimeMillis() - startTime}")
        }
    }

    private class SoMapConfig {
        var soMap: JSONObject? = null

        init {
            val config = SoLoaderConfigImpl
            config.log("cpu = ${config.abi}")
            val startTime = System.currentTimeMillis()

            val soMapJsonString = Util4File.readAssetToString("SoMap.json")
            val rootJson = parseJson(soMapJsonString)
            // Stays null when SoMap.json has no object for this ABI.
            soMap = rootJson.optJSONObject(config.abi)

            config.log("read SoMap cost = ${System.currentTimeMillis() - startTime}")
        }
    }
}
