package com.tencent.qqmusic.qplayer.core.refresh

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.event.BusinessEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LoginEvent
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.openapi.utils.doFetchSongInfoBatch
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The rights on each song (whole play, try, quality) depend on who is logged in, so the play list
 * is fetched again when the user logs in or out.
 */
object SongInfoRefreshHandler {
    private const val TAG = "SongInfoRefreshHandler"
    private const val BATCH_SIZE = 50

    private val handler = BusinessEventHandler { event ->
        if (event is LoginEvent && (event.code == LoginEvent.CODE_LOGIN || event.code == LoginEvent.CODE_LOGOUT)) {
            MLog.i(TAG, "login state changed: ${event.code}, refresh play list")
            PlayListRefreshHandler.refreshList()
        }
    }

    fun register() {
        GlobalEventHandler.addHandler(false, handler)
    }

    /**
     * Fetches the songs again by id, in batches, keeping the order of [oldList]. Any failed batch
     * gives an empty list, which leaves the play list as it is.
     */
    suspend fun refreshPlayList(oldList: List<SongInfo>): List<SongInfo> {
        val result = ArrayList<SongInfo>(oldList.size)
        for (batch in oldList.chunked(BATCH_SIZE)) {
            val songs = suspendCancellableCoroutine<List<SongInfo>?> { cont ->
                doFetchSongInfoBatch(batch.map { it.songId }, null, null, false, false) { resp ->
                    if (cont.isActive) cont.resume(if (resp.isSuccess()) resp.data else null)
                }
            }
            if (songs == null) {
                MLog.i(TAG, "refreshPlayList failed")
                return emptyList()
            }
            val byId = songs.associateBy { it.songId }
            batch.forEach { old -> result.add(byId[old.songId] ?: old) }
        }
        return result
    }
}
