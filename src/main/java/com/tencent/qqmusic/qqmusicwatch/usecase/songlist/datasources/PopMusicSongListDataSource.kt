/*
 * Serves popular songs in batches of pageSize, either to the Paging library as one page with no
 * neighbour keys or as a Flow that a background job fills. Both paths make the same repository
 * call, so both return batches of the same size.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources

import androidx.paging.PagingState
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository
import com.tencent.qqmusicwatch.scope.WatchScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class PopMusicSongListDataSource(private val openSdkNetworkRepository: OpenSdkNetworkRepository) :
    SongListDataSource() {
    /**
     * Batch size passed to every getPopMusic call; each call to load or getSongList fetches
     * exactly one batch.
     */
    private val pageSize: Int = 4

    override fun getRefreshKey(state: PagingState<String, SongInfo>): String? {
        return null
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, SongInfo> {
        val songs = openSdkNetworkRepository.getPopMusic(pageSize)
        return LoadResult.Page(songs, null, null)
    }

    override fun getListType(): Long = 3L

    override fun getInitialPage(): Int = 0

    override suspend fun getSongList(): Flow<List<SongInfo>> {
        val outFlow = MutableStateFlow(emptyList<SongInfo>())
        // The StateFlow is returned at once holding an empty list, and collectors receive the
        // songs when this IO job finishes.
        WatchScope.launchIO {
            outFlow.emit(emptyList())
            val arr = openSdkNetworkRepository.getPopMusic(pageSize)
            outFlow.emit(ArrayList(arr))
        }
        return outFlow.asStateFlow()
    }
}
