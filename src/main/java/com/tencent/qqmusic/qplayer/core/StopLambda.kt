/*
 * Singleton callable that stops playback through the player helper and returns its result code.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

public object StopLambda : () -> Int {
  override fun invoke(): Int {
    return MusicPlayerHelper.getInstance().stop()
  }
}
