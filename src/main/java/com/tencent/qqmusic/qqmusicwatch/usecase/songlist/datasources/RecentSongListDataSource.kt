/*
 * Exposes the recent-play list as a single Paging page with no previous or next key, so paging
 * ends after one load, and also as a one-value Flow.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources

import androidx.paging.PagingState
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class RecentSongListDataSource(private val openSdkNetworkRepository: OpenSdkNetworkRepository) :
    SongListDataSource() {
    override fun getRefreshKey(state: PagingState<String, SongInfo>): String? {
        return null
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, SongInfo> {
        val songs = openSdkNetworkRepository.getRecentPlayList()
        return LoadResult.Page(songs, null, null)
    }

    override fun getListType(): Long = 2L

    override suspend fun getSongList(): Flow<List<SongInfo>> {
        // The repository call runs in the caller's coroutine before the Flow is built, so
        // collectors get one list that was already fetched.
        return flowOf(openSdkNetworkRepository.getRecentPlayList())
    }

    override fun getInitialPage(): Int {
        return 0
    }
}
