/*
 * Tracks whether songs are in the user's liked-songs list, letting locally recorded add/remove
 * outcomes override the song's own hot flag. toggleFavorite reads the current state through
 * shouldFavorite and asks the open API module to do the opposite. The callback stores the new
 * state in a synchronized map shared by these calls and publishes a success or failure Result
 * through favResultLiveData for observers.
 */
package com.tencent.qqmusic.openapisdk.playerui.repository

import androidx.lifecycle.MutableLiveData
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.model.SongInfo
import java.util.Collections
import java.util.HashMap

class PlayerFavSongRepository {

    companion object {
        const val TAG = "PlayerFavSongRepository"
    }

    // 本地的收藏歌曲Map
    private val localSongFavStateMap = Collections.synchronizedMap(HashMap<Long, Boolean>())

    // 状态数据
    val favResultLiveData = MutableLiveData<Result<FavResult>?>()

    /**
     * 是否收藏
     **/
    fun shouldFavorite(info: SongInfo?): Boolean {
        if (info == null) {
            return false
        }
        // A local entry always wins, and hot == 1 counts only when no entry exists: hot = 1 with a
        // stored false gives false.
        return (localSongFavStateMap[info.songId] == true || (info.hot == 1 && localSongFavStateMap[info.songId] == null))
    }

    fun operSongOfMyLikeSongList(add: Boolean, songInfo: SongInfo) {
        val songId = songInfo.songId
        Global.getOpenApiModule().operSongOfMyLikeSongList(
            add,
            listOf(songId), emptyList(), emptyList(),
            { apiResult ->
                if (apiResult.isSuccess) {
                    // Stored only on success, so a later shouldFavorite reflects the change even
                    // though songInfo.hot is unchanged.
                    localSongFavStateMap[songId] = add
                    // 更新结果
                    MLog.r(TAG, "operSongOfMyLikeSongList success $songId")

                    // Action is 1 for an add and 0 for a removal.
                    favResultLiveData.value =
                        Result.success(FavResult(songInfo, if (add) 1 else 0, true))
                } else {
                    MLog.r(TAG, "operSongOfMyLikeSongList fail ${apiResult.errorMsg}")
                    // The map stays unchanged on failure, so the next toggle retries the same
                    // operation.
                    favResultLiveData.value = Result.failure(Exception(apiResult.errorMsg))
                }
            }
        )
    }

    public fun toggleFavorite(songInfo: SongInfo) {
        val shouldFav = shouldFavorite(songInfo)
        // If the song is currently liked, this sends add = false, which removes it.
        operSongOfMyLikeSongList(!shouldFav, songInfo)
    }

    data class FavResult(val songInfo: SongInfo, val action: Int, val success: Boolean)
}
