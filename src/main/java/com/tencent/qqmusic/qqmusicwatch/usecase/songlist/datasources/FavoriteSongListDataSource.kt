/*
 * Pages through favorite songs from OpenSdkNetworkRepository, capping the total handed out at
 * maxSize. load keeps pageKeys, an ordered record of every key seen, so each page can link back to
 * its predecessor and forward to the key the repository returned. loadedCount tracks songs
 * delivered so far. getSongList instead pulls batches of 300 in the background and publishes the
 * growing, capped list through a StateFlow.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources

import androidx.paging.PagingState
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository
import com.tencent.qqmusicwatch.scope.WatchScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class FavoriteSongListDataSource(private val openSdkNetworkRepository: OpenSdkNetworkRepository) : SongListDataSource() {
    private val pageKeys = arrayListOf<String?>()
    private var loadedCount = 0
    private val maxSize = 500
    override fun getListType(): Long {
        return 4
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, SongInfo> {
        val key = params.key
        // A key equal to the empty string restarts the sequence, so a refresh counts toward
        // maxSize from zero again.
        if (key == "") {
            pageKeys.clear()
            loadedCount = 0
        }
        if (!pageKeys.contains(key)) {
            pageKeys.add(key)
        }
        val res = openSdkNetworkRepository.getFavoriteSongs(key, params.loadSize)
        // Example: with 480 already loaded and a page of 50, canAppendSize is 20, so 20 songs are
        // kept and loadedCount reaches 500.
        val canAppendSize = maxSize - loadedCount
        val songs = if (canAppendSize > 0) res.first.take(canAppendSize) else listOf()
        loadedCount += songs.size
        val nextKey = res.second.first
        if (!pageKeys.contains(nextKey)) {
            pageKeys.add(nextKey)
        }
        val index = pageKeys.indexOf(key)
        // For the first recorded key the index is 0, so the previous key is null.
        val baKey = if (index - 1 in pageKeys.indices) {
            pageKeys[index - 1]
        } else {
            null
        }
        // A next key is offered only below the cap and when a later key is already known or the
        // repository's flag is true; getOrNull yields null if none follows.
        val afKey = if (loadedCount < maxSize && ((index + 1) in pageKeys.indices || res.second.second == true)) {
            pageKeys.getOrNull(index + 1)
        } else {
            null
        }
        return LoadResult.Page(songs, baKey, afKey)
    }

    override suspend fun getSongList(): Flow<List<SongInfo>> {
        val flow = MutableStateFlow<List<SongInfo>>(listOf())
        var key: String? = ""
        // The StateFlow returned below starts empty and receives each snapshot emitted inside this
        // block.
        WatchScope.launchIO {
            flow.emit(listOf())
            val list = arrayListOf<SongInfo>()
            var res = openSdkNetworkRepository.getFavoriteSongs(key, 300)
            while (true) {
                key = res.second.first
                val size = res.first.size
                list.addAll(res.first)
                val data = list.take(maxSize)
                flow.emit(ArrayList(data))
                // Stops on an empty batch, a flag that is not true, or the cap; for example, two
                // batches of 300 give 600, trimmed to 500, which ends the loop.
                if (size == 0 || res.second.second != true || data.size >= maxSize) {
                    break
                }
                res = openSdkNetworkRepository.getFavoriteSongs(key, 300)
            }
        }
        return flow.asStateFlow()
    }

    override fun getRefreshKey(state: PagingState<String, SongInfo>): String? {
        return null // 空串代表首页
    }

    override fun getInitialPage(): Int {
        return 0
    }
}
