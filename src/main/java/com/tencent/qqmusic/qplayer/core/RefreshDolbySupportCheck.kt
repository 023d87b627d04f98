/*
 * Re-runs the Dolby support check, forced when requested, then pushes Dolby support to the player
 * helper. Both calls get the negated AC-4 flag.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusicplayerprocess.util.DolbyUtil

public fun refreshDolbySupportCheck(forceRefresh: Boolean): Unit {
  QLog.i(
      "PlayerManagerImpl",
          "refreshDolbySupportCheck，useAc4DolbyFormat:${PlayerManagerImpl.useAc4DolbyFormat}"
  )
  // When useAc4DolbyFormat is true, both this call and the next receive false as their first
  // argument.
  DolbyUtil.init(!PlayerManagerImpl.useAc4DolbyFormat, forceRefresh)
  MusicPlayerHelper.getInstance().initPlayerProcessDolbySupport(!PlayerManagerImpl.useAc4DolbyFormat)
}
