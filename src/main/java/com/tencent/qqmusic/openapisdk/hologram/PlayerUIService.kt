/*
 * Exposes player UI setup as a service: init prepares player styles and then lyric styles from the
 * given context, and release does nothing.
 */
package com.tencent.qqmusic.openapisdk.hologram

import android.content.Context
import com.tencent.qqmusic.openapisdk.hologram.service.IPlayerUIService
import com.tencent.qqmusic.openapisdk.playerui.LyricStyleManager
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyleManager

class PlayerUIService : IPlayerUIService {

    override fun init(context: Context) {
        PlayerStyleManager.init(context)
        LyricStyleManager.init(context)
    }

    override fun release() {
    }

}
