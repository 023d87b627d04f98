/*
 * Wraps another BaseMediaListener and forwards each call only while media buttons are enabled;
 * seekTo additionally requires the progress flag. Both flags are lazy, so each is computed once on
 * first use per instance and never refreshed. Later MMKV changes therefore do not affect an
 * existing wrapper. sendCustomAction is never forwarded.
 */
package com.tencent.qqmusicsdk.player.listener

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.util.MMKVSP
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog

/**
 * 包装原始listener，仅在媒体按键开关打开时转发调用
 */
class ProxyMediaButtonListener(val origin: BaseMediaListener): BaseMediaListener {

    /**
     * A stored MMKV value wins. Without one, the screen-on state decides, with true when no
     * special-need interface is available. For example, with no key and the screen off, the
     * wrapper stays inert for its whole lifetime.
     */
    val enabledMediaButton by lazy {
        if (MMKVSP.contains(MEDIA_BUTTON_ENABLE_KEY)) {
            MMKVSP.getBoolean(MEDIA_BUTTON_ENABLE_KEY, true).also {
                SDKLog.i(TAG, "contains key and enabledMediaButton value = $it")
            }
        } else {
            QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault()?.isScreenOn() ?: true
        }
    }

    val enabledMediaProgress by lazy {
        // Defaults to false, so seeking is blocked unless the key has been stored as true.
        MMKVSP.getBoolean(MEDIA_SESSION_PROGRESS_ENABLE_KEY, false).also {
            SDKLog.i(TAG, "contains key and enabledMediaProgress value = $it")
        }
    }

    companion object {
        const val MEDIA_BUTTON_ENABLE_KEY = "key_media_button_enable"
        const val MEDIA_SESSION_PROGRESS_ENABLE_KEY = "key_media_session_progress_enable"

        const val TAG = "ProxyMediaButtonListener"
    }

    override fun getMediaSession(): MediaSessionCompat? {
        // Returning null hides the wrapped session from callers while buttons are disabled.
        return if (enabledMediaButton) origin.getMediaSession() else null
    }

    override fun playSong(songInfomation: SongInfomation?, playSongName: String?) {
        SDKLog.i(TAG, "notifyMetaChangeToSystem enabledMediaButton = $enabledMediaButton")
        if (enabledMediaButton) origin.playSong(songInfomation, playSongName)
    }

    override fun register() {
        SDKLog.i(TAG, "register enabledMediaButton = $enabledMediaButton")
        if (enabledMediaButton) origin.register()
    }

    override fun unregister() {
        // This checks the same cached flag as register, so unregister is forwarded exactly when
        // register was.
        if (enabledMediaButton) origin.unregister()
    }

    override fun updateMetadata(mediaMetadata: MediaMetadataCompat?) {
        if (enabledMediaButton) origin.updateMetadata(mediaMetadata)
    }

    override fun play() {
        if (enabledMediaButton) origin.play()
    }

    override fun pause() {
        if (enabledMediaButton) origin.pause()
    }

    override fun seekTo(progress: Long) {
        if (enabledMediaButton && enabledMediaProgress) origin.seekTo(progress)
    }

    override fun sendCustomAction(action: String?, bundle: Bundle?) {
        // 自定义动作不做处理
    }

}
