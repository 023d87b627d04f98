/*
 * Saves the recent-play list size cap to MMKV under a fixed key, storing the value unchecked.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusiccommon.SimpleMMKV

public fun setLastPlayListLimitedSize(size:
    Int): Unit {
  MLog.i("RecentPlayAPIImpl", "limit last play list size to $size")
  SimpleMMKV.mmkv.putInt("KEY_LIMIT_LAST_PLAYLIST_SIZE", size)
}
