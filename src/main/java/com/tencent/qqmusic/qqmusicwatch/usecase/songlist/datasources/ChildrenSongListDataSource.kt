/*
 * Fetches one batch of songs from NetworkRepository.getChildMusicData and serves it both as a
 * single paging page and as a one-shot flow.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources

import androidx.paging.PagingState
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.repo.repository.NetworkRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class ChildrenSongListDataSource(val networkRepository: NetworkRepository) : SongListDataSource() {
    override fun getListType(): Long {
        return 5
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, SongInfo> {
        val songs = networkRepository.getChildMusicData(params.key)
        // Both keys are null, so this is the only page and no further loads are requested.
        return LoadResult.Page(songs, null, null)
    }

    override suspend fun getSongList(): Flow<List<SongInfo>> {
        // Reads pageKey set by the factory, not a paging key; the fetch finishes before the flow
        // is returned.
        val songs = networkRepository.getChildMusicData(pageKey)
        return flowOf(songs)
    }

    override fun getRefreshKey(state: PagingState<String, SongInfo>): String? {
        return null
    }

    override fun getInitialPage(): Int {
        return 0
    }
}
