/*
 * Saves the on/off switch for restoring the last play queue to MMKV, logging the new value first.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusiccommon.SimpleMMKV

/**
 * 启用/关闭 保存队列 功能
 *
 * @param enable 是否启用回忆上次播放队列功能
 */
internal suspend fun enableRestoreLastPlay(enable: Boolean) {
    MLog.i("PlayerManagerImpl", "enable restore last play $enable")
    // Any code that reads this switch must use the same key string.
    SimpleMMKV.mmkv.putBoolean(
            "KEY_ENABLE_RESTORE_LAST_PLAYLIST", enable
    )
}
