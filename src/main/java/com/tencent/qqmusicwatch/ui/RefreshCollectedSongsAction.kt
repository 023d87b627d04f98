/*
 * When invoked, it posts an OpenSchemaEvent on the event bus first and then has the callback's
 * play activity reload its collected songs.
 */
package com.tencent.qqmusicwatch.ui

import com.tencent.qqmusicwatch.event.EventBusUtil
import com.tencent.qqmusicwatch.event.OpenSchemaEvent

internal class RefreshCollectedSongsAction(
        private val callback: LoadCollectedSongCallback) : () -> Unit {

    override fun invoke() {
        EventBusUtil.post(OpenSchemaEvent())
        callback.playActivity.reloadCollectedSongs()
    }
}
