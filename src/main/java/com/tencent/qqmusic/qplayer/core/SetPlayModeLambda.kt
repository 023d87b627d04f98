/*
 * Holds a play mode and, when invoked, forwards it to the player helper singleton, always
 * returning 0.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

public class SetPlayModeLambda(playMode: Int) : () -> Int {
  private var playMode: Int

  init {
    this.playMode = playMode
  }

  override fun invoke(): Int {
    MusicPlayerHelper.getInstance().setPlayMode(playMode)
    return 0
  }
}
