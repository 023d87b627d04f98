/*
 * Supplies playback click and duration thresholds, passing most inputs through unchanged and
 * overriding some by device mode, channel and storage. getClickIntervalLimit and getClickThreshold
 * replace the caller's value only in car mode, when the channel id matches primaryChannel or
 * secondaryChannel and the default storage path lies under a known volume. getOnceClickMinDuration
 * fixes the value in offline mode or asks the player service. The channel and path checks are
 * recomputed on every call.
 */
package com.tencent.qqmusicsdk.utils

import com.tencent.config.ChannelConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew

object UtilConfig {
    const val TAG = "UtilConfig"

    /**
     * Returns its argument unchanged, as do getPlainDuration and getPlainCount.
     */
    @JvmStatic
    fun getPlainValue(source: Int): Int {
        return source
    }

    /**
     * 计算点击间隔
     */
    @JvmStatic
    fun getClickIntervalLimit(clickIntervalLimit: Int): Long {
        var clickIntervalLimit = clickIntervalLimit
        if (QQMusicConfigNew.isCarModeEnabled) {
            // && checks the channel first, so the storage lookup and its log line run only when
            // the channel matches; for example, car mode plus the primary channel plus a default
            // path under a volume turn any input into 700.
            if (isPrimaryChannel && isDefaultPathInStorage) {
                clickIntervalLimit = 700
            }
        }
        return clickIntervalLimit.toLong()
    }

    /**
     * isPrimaryChannel compares this case-insensitively with ChannelConfig.getChannelId(), and
     * isSecondaryChannel uses secondaryChannel the same way.
     */
    var primaryChannel: String = ""

    var secondaryChannel: String = ""

    @JvmStatic
    fun getPlainDuration(source: Int): Int {
        return source
    }

    @JvmStatic
    fun getPlainCount(source: Int): Int {
        return source
    }

    /**
     * 一次点击最小有效播放时长
     */
    @JvmStatic
    fun getOnceClickMinDuration(source: Int): Int {
        var source = source
        if (QQMusicConfigNew.isOfflineModeEnabled) {
            source = 1000
        } else {
            // If the special-need interface throws, the exception is logged and the caller's value
            // is returned unchanged.
            try {
                source = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault()
                    .getOnceClickMinDuration(source)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/utils/UtilConfig", "getOnceClickMinDuration")
            }
        }
        return source
    }

    /**
     * @return 点击阈值
     */
    @JvmStatic
    fun getClickThreshold(clickThreShold: Int): Int {
        var clickThreShold = clickThreShold
        if (QQMusicConfigNew.isCarModeEnabled) {
            if (isSecondaryChannel && isDefaultPathInStorage) {
                clickThreShold = 100
            }
        }
        return clickThreShold
    }

    val isDefaultPathInStorage: Boolean
        /**
         * 默认路径是否位于某个存储卷下
         */
        get() {
            val volumeNames = PlaybackModuleStorageProvider.getVolumeNames()
            var volumePath: String? = null
            val defaultPath = PlaybackModuleStorageProvider.getDefaultPath()

            // Matches by substring: the first volume name found anywhere in the default path
            // counts, and a null volume list or null default path gives false. Each access also
            // writes a log line.
            if (volumeNames != null) {
                for (name in volumeNames) {
                    if (name != null && defaultPath != null && defaultPath.contains(
                            name
                        )
                    ) {
                        volumePath = name
                        break
                    }
                }
            }

            MLog.f(TAG, "PATH:" + volumePath + " defaultPath:" + defaultPath)
            return volumePath != null
        }

    /**
     * 当前渠道是否为主渠道
     */
    val isPrimaryChannel: Boolean
        get() {
            val currentCid = ChannelConfig.getChannelId()
            return primaryChannel.equals(currentCid, ignoreCase = true)
        }

    val isSecondaryChannel: Boolean
        /**
         * 当前渠道是否为次渠道
         */
        get() {
            val currentCid = ChannelConfig.getChannelId()
            return secondaryChannel.equals(currentCid, ignoreCase = true)
        }
}
