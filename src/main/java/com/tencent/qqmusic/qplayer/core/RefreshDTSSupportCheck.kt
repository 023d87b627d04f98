/*
 * Re-runs the DTS support check, forced when requested, then has the player helper reinitialize
 * its player-process DTS support.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusicplayerprocess.util.DTSUtil

public fun refreshDTSSupportCheck(forceRefresh: Boolean) {
  QLog.i("PlayerManagerImpl", "refreshDTSSupportCheck")
  DTSUtil.init(forceRefresh)
  MusicPlayerHelper.getInstance().initPlayerProcessDtsSupport()
}
