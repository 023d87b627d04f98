/*
 * Adapts a sound-effect download status callback. Each status is passed to the optional caller
 * callback. On status 2 the effect item is also saved as JSON in the player manager's shared
 * preferences. A missing callback counts as acceptance.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

public class SetSoundEffectTypeLambda(
  downloadCallback: ((Int) -> Boolean)?,
  type: SoundEffectItem,
  playerManager: PlayerManagerImpl
) : (Int) -> Boolean {
  private var downloadCallback: ((Int) -> Boolean)?

  private var type: SoundEffectItem

  private var playerManager: PlayerManagerImpl

  init {
    this.downloadCallback = downloadCallback
    this.type = type
    this.playerManager = playerManager
  }

  public fun onDownloadStatus(status: Int): Boolean {
    QLog.d("PlayerManagerImpl", "download SoundEffect status: ${status}")
    return when {
      // Status 2: the effect type is persisted unless the callback rejects it.
      status == 2 -> {
        var onStatus: Boolean = true
        // A null callback yields true, so the item is saved when no callback was supplied.
        onStatus = downloadCallback?.invoke(status) ?: true
        if (onStatus) {
          // Serialization or preference errors are logged and swallowed. The returned flag still
          // reflects only the callback.
          try {
            val effectTypeText: String = GsonHelper.toJson(type)
            // Nothing is written if mSharedPreferences is null. apply() commits asynchronously.
            playerManager.mSharedPreferences?.edit()?.putString("KEY_EFFECT_TYPE",
                effectTypeText)?.apply()
          } catch (e: Exception) {
            MethodCallLogger.logException(e,
                "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl\$setSoundEffectType\$1", "invoke")
            QLog.e("PlayerManagerImpl", "setSongEffectType", e)
          }
        }
        onStatus
      }
      else -> {
        // Other statuses only pass through. For example, status 1 with no callback returns true
        // and saves nothing.
        downloadCallback?.invoke(status) ?: true
      }
    }
  }

  override fun invoke(status: Int): Boolean {
    return onDownloadStatus(status)
  }
}
