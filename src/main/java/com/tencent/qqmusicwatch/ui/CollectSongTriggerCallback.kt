/*
 * Handles the reply to a collect or uncollect request sent from the trigger path and is used as a
 * function that takes a nullable CommonResponse. Its branches match CollectSongActionCallback: a
 * null reply, a status outside 200..300 or a null body gives a failure toast, and codes 0 and 102
 * count as success. Each failure except an unparsable body also writes a debug log under the tag
 * "PlayMainActivity". On success it updates MusicListManager.mCollectSongIds and hands the icon
 * change to UpdateCollectIconTriggerAction.
 */
package com.tencent.qqmusicwatch.ui

import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.component.song.SongInfo
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.cloud.CollectResponseBody
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.utils.ThreadUtils

class CollectSongTriggerCallback(
        private val playMainActivity: PlayMainActivity, private val songInfo: SongInfo, private val currQQ: String,
        val isCollect: Boolean) : (CommonResponse?) -> Unit {

    private fun handleCollectResponse(response: CommonResponse?) {
        if (response != null) {
            // The range includes both ends, so status 300 is still accepted.
            if (response.body != null && response.statusCode <= 300 && response.statusCode >= 200) {
                val collectResponseBody = GsonHelper.fromJson(response.body, CollectResponseBody::class.java)
                // A body that parses to null is not logged and gets no toast; it only hides the
                // loading indicator.
                if (collectResponseBody == null) {
                    playMainActivity.showLoading(false)
                } else {
                    // codes 0 and 102 are both treated as success
                    if (collectResponseBody.code != 0 && collectResponseBody.code != 102) {
                        // The rejected server code is logged before the failure toast so it can be
                        // told apart from a transport error.
                        Logger.d(tag = "PlayMainActivity", message = "[collectSongTrigger] result code is "
                                + collectResponseBody.code)
                        playMainActivity.showToast(if (isCollect) R.string.collect_fail else R.string.not_collect_fail)
                    } else {
                        if (isCollect) {
                            // The id set changes only on a confirmed result, so a failed request
                            // leaves the local collected state as it was.
                            MusicListManager.mCollectSongIds.add(songInfo.songId)
                        } else {
                            MusicListManager.mCollectSongIds.remove(songInfo.songId)
                        }
                        // This compares the first returned id to the current song's id, so the
                        // icon is only redrawn when the changed song is still the current one.
                        if (collectResponseBody.data[0].id.toLong() == MusicListManager.getCurrentSong()!!.songId) {
                            ThreadUtils.runOnMainThread(UpdateCollectIconTriggerAction(playMainActivity, isCollect))
                        }
                        playMainActivity.showToast(if (isCollect) R.string.collect_success else R.string.not_collect_success)
                    }
                    // This runs after both the success and the error-code branches, so the loading
                    // indicator is cleared either way.
                    playMainActivity.showLoading(false)
                }
            } else {
                Logger.d(tag = "PlayMainActivity", message = "[collectSongTrigger] statusCode is error.")
                playMainActivity.showLoading(false)
                playMainActivity.showToast(if (isCollect) R.string.collect_fail else R.string.not_collect_fail)
            }
        } else {
            Logger.d(tag = "PlayMainActivity", message = "[collectSongTrigger] " +
                    "collect folder response is null.")
            playMainActivity.showLoading(false)
            playMainActivity.showToast(if (isCollect) R.string.collect_fail else R.string.not_collect_fail)
        }
    }

    override fun invoke(p1: CommonResponse?) {
        handleCollectResponse(p1)
    }
}
