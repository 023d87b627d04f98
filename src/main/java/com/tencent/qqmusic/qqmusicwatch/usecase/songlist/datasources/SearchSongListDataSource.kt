/*
 * Runs keyword song searches in two ways: load serves numbered pages to the Paging library, and
 * getSongList gathers up to pageLimit pages in a background job and publishes them on one shared
 * StateFlow. Both paths read the keyword field, so setKeyword must be called before either one
 * starts.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources

import androidx.paging.PagingState
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository
import com.tencent.qqmusicwatch.scope.WatchScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.atomic.AtomicInteger

class SearchSongListDataSource(private val openSdkNetworkRepository: OpenSdkNetworkRepository) :
    SongListDataSource() {
    // as key
    private var keyword: String = ""

    private val pageLimit = 3
    private val songs = MutableStateFlow(emptyList<SongInfo>())

    /**
     * Incremented by each getSongList call; only the latest search may publish its results.
     */
    private val searchGeneration = AtomicInteger(0)

    override fun getRefreshKey(state: PagingState<String, SongInfo>): String? {
        return null
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, SongInfo> {
        // A null key on the first load means page 0, and keys are page numbers held as strings.
        // For example, key "1" gives prevKey null because page 0 is not above zero, and it gives
        // nextKey "2".
        val page = params.key?.toInt() ?: 0
        val songs = openSdkNetworkRepository.getSearchSongList(keyword, page)
        val prevPage = page - 1
        val nextPage = page + 1
        if (nextPage >= pageLimit) {
            return LoadResult.Page(emptyList(), "10", null)
        }
        return LoadResult.Page(songs, if (prevPage > 0) prevPage.toString() else null, nextPage.toString())
    }

    override fun getListType(): Long = 1L

    override fun setKeyword(key: String) {
        this.keyword = key
    }

    override fun getInitialPage(): Int {
        return 0
    }

    override suspend fun getSongList(): Flow<List<SongInfo>> {
        val generation = searchGeneration.incrementAndGet()
        WatchScope.launchIO {
            val arr = mutableListOf<SongInfo>()
            // Pages are fetched in order starting from 0; an empty page stops the loop early, and
            // otherwise it ends after pages 0, 1 and 2.
            var i = 0
            do {
                val partSongs = openSdkNetworkRepository.getSearchSongList(keyword, i)
                ++i
                arr.addAll(partSongs)
                if (partSongs.isEmpty()) break
            } while (i < pageLimit)
            // Only the call whose generation is still current writes its results, and the check
            // and the write run under one lock.
            synchronized(searchGeneration) {
                if (generation == searchGeneration.get()) songs.value = ArrayList(arr)
            }
        }
        // Every call returns the same StateFlow, so collectors keep seeing the previous results
        // until this search publishes.
        return songs.asStateFlow()
    }
}
