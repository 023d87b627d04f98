/*
 * Turns the server's reply to a collect or uncollect request into UI and state changes, and is
 * used as a function that takes a nullable CommonResponse. A missing reply, a status outside
 * 200..300 or a null body hides the loading indicator and shows the failure toast. A body that
 * parses to null only hides the loading indicator. Codes 0 and 102 update
 * MusicListManager.mCollectSongIds and may refresh the icon, and other codes show the failure
 * toast.
 */
package com.tencent.qqmusicwatch.ui

import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.component.song.SongInfo
import com.tencent.qqmusic.login.user.LocalUser
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.cloud.CollectResponseBody
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.utils.ThreadUtils

class CollectSongActionCallback(
        private val playMainActivity: PlayMainActivity, private val songInfo: SongInfo, val user: LocalUser,
        private val action: String, val isCollect: Boolean) : (CommonResponse?) -> Unit {

    private fun handleCollectResponse(response: CommonResponse?) {
        if (response != null) {
            // Both bounds are inclusive, so 200 and 300 pass while 199 and 301 fail.
            if (response.body != null && response.statusCode <= 300 && response.statusCode >= 200) {
                val collectResponseBody = GsonHelper.fromJson(response.body, CollectResponseBody::class.java)
                // Unlike the other failure paths, no toast is shown here.
                if (collectResponseBody == null) {
                    playMainActivity.showLoading(false)
                } else {
                    // codes 0 and 102 are both treated as success
                    if (collectResponseBody.code != 0 && collectResponseBody.code != 102) {
                        playMainActivity.showToast(if (isCollect) R.string.collect_fail else R.string.not_collect_fail)
                    } else {
                        if (isCollect) {
                            // The shared set of collected ids changes only after the server
                            // confirms, so it follows the server's state rather than the tap.
                            MusicListManager.mCollectSongIds.add(songInfo.songId)
                        } else {
                            MusicListManager.mCollectSongIds.remove(songInfo.songId)
                        }
                        // Only the first entry of data is checked. The icon changes only if that
                        // id matches the song playing now, so a reply for a song that is no longer
                        // current leaves the icon alone.
                        if (collectResponseBody.data[0].id.toLong() == MusicListManager.getCurrentSong()!!.songId) {
                            ThreadUtils.runOnMainThread(UpdateCollectIconAction(playMainActivity, isCollect))
                        }
                        playMainActivity.showToast(if (isCollect) R.string.collect_success else R.string.not_collect_success)
                    }
                    playMainActivity.showLoading(false)
                }
            } else {
                playMainActivity.showLoading(false)
                playMainActivity.showToast(if (isCollect) R.string.collect_fail else R.string.not_collect_fail)
            }
        } else {
            playMainActivity.showLoading(false)
            playMainActivity.showToast(if (isCollect) R.string.collect_fail else R.string.not_collect_fail)
        }
    }

    override fun invoke(p1: CommonResponse?) {
        handleCollectResponse(p1)
    }
}
