/*
 * Chooses the media listener implementation. One registered through Java's ServiceLoader takes
 * precedence; otherwise a built-in listener is picked by platform checks.
 */
package com.tencent.qqmusicsdk.player.listener

import android.content.Context
import com.tencent.config.QQMusicConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import java.util.ServiceLoader

object MediaSessionGenerate {
    fun createListener(ctx: Context): BaseMediaListener {
        val serviceIterator = ServiceLoader.load(
            BaseMediaListener::class.java
        ).iterator()
        var baseMediaListener: BaseMediaListener? = null
        // Only the first provider found is used; any further registered providers are ignored.
        if (serviceIterator.hasNext()) {
            // 走自定义服务
            baseMediaListener = serviceIterator.next()
            MLog.i("AudioFocusListener", "[init] There is a registered custom service, executed using the custom service")
        }

        // 当等于null的时候，走默认的listener
        if (baseMediaListener == null) {
            // Mobile platforms, platform id 11 and special platforms get MediaButtonListenerForTv;
            // every other platform gets MediaButtonListener.
            baseMediaListener = if (QQMusicConfig.isMobilePlatform() || QQMusicConfig.getPlatformId() == 11 ||
                QQMusicConfig.isSpecialPlatform()) {
                MediaButtonListenerForTv(ctx)
            } else {
                MediaButtonListener(ctx)
            }
        }
        return baseMediaListener
    }
}
