/*
 * A no-argument callback that posts a new PlayUIStateChangeEvent through EventBusUtil each time it
 * is invoked.
 */
package com.tencent.qqmusicwatch.player

import com.tencent.qqmusicwatch.event.EventBusUtil
import com.tencent.qqmusicwatch.event.PlayUIStateChangeEvent

object PlaySongSuccessEventPostTwo : () -> Unit {
    override fun invoke() {
        EventBusUtil.post(PlayUIStateChangeEvent())
    }
}
