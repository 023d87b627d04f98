/*
 * Implements the player's AudioFocusInt by routing focus requests to an optional IAudioFocusProxy
 * supplied by the caller. When that proxy is null, requests go instead to a NormalAudioFocus built
 * from the same context. Construction also looks up the system AudioManager, logging rather than
 * throwing if that fails.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import android.media.AudioManager
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.player.IAudioFocusProxy
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicsdk.player.listener.AudioFocusInt
import com.tencent.qqmusicsdk.player.listener.NormalAudioFocus

/**
 * 音频焦点处理
 * @param context Context
 */
class AudioFocusIntImpl(context: Context?, private val focusProxy: IAudioFocusProxy?) : AudioFocusInt
{

    private val tag = "NormalAudioFocus"

    // Lazy, so it is only built the first time a request or abandon call reaches the fallback
    // path.
    private val normalAudioFocus: NormalAudioFocus by lazy { NormalAudioFocus(context) }

    var audioManager: AudioManager? = null

    init
    {
        // Any failure in the service lookup or cast is logged and swallowed, leaving audioManager
        // null.
        try
        {
            if (context != null)
            {
                audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            }
            else
            {
                MLog.i(tag, "context is null")
            }
        }
        catch (th: Throwable)
        {
            MethodCallLogger.logException(th, "com/tencent/qqmusic/qplayer/core/player/proxy/AudioFocusIntImpl", "<init>")
            MLog.logThrowable(tag, th)
        }
    }


    // Only the proxy receives the new context; the fallback NormalAudioFocus keeps the context
    // given to the constructor.
    override fun updateContext(context: Context?)
    {
        focusProxy?.updateContext(context)
    }

    // With a proxy present its answer is returned; with focusProxy null the lazy NormalAudioFocus
    // handles the call, and abandonAudioFocus below follows the same rule.
    override fun requestAudioFocus(listener: AudioManager.OnAudioFocusChangeListener?): Boolean
    {
        return focusProxy?.requestAudioFocus(listener) ?: normalAudioFocus.requestAudioFocus(listener)
    }

    override fun abandonAudioFocus(listener: AudioManager.OnAudioFocusChangeListener?): Boolean
    {
        return focusProxy?.abandonAudioFocus(listener) ?: normalAudioFocus.abandonAudioFocus(listener)
    }
}
