/*
 * Turns a type string into a song-list data source backed by one of two repositories, then seeds
 * its pageKey with initKey before returning it. Any unrecognised or null type gets an inert source
 * that loads nothing, so callers always receive a usable object.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.songlist

import androidx.paging.PagingState
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.ChildrenSongListDataSource
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.FavoriteSongListDataSource
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.PopMusicSongListDataSource
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.RecentSongListDataSource
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.SearchSongListDataSource
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.SongListDataSource
import com.tencent.qqmusicwatch.repo.repository.NetworkRepository
import com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class SongListDataSourceFactory(val networkRepository: NetworkRepository, val openSdkNetworkRepository: OpenSdkNetworkRepository) {

    /**
     * Create music list datasource.
     * [type] is music source type: myFavorites, search, playRecently, popMusic, childMusic
     * [initKey] is key value: search song key
     */
    fun createDataSource(type: String?, initKey: String = ""): SongListDataSource {
        // Matching is exact and case-sensitive; only childMusic uses networkRepository, while the
        // other four named types use openSdkNetworkRepository.
        val dataSource = when (type) {
            "myFavorites" -> FavoriteSongListDataSource(openSdkNetworkRepository)
            "search" -> SearchSongListDataSource(openSdkNetworkRepository)
            "playRecently" -> RecentSongListDataSource(openSdkNetworkRepository)
            "popMusic" -> PopMusicSongListDataSource(openSdkNetworkRepository)
            "childMusic" -> ChildrenSongListDataSource(networkRepository)
            else -> {
                // Fallback for null or unknown types: it makes no repository calls.
                object : SongListDataSource() {
                    override suspend fun load(params: LoadParams<String>): LoadResult<String, SongInfo> {
                        // Empty data with null previous and next keys, so paging stops after this
                        // single load.
                        return LoadResult.Page(listOf(), null, null)
                    }

                    override fun getListType(): Long {
                        return 0
                    }

                    override suspend fun getSongList(): Flow<List<SongInfo>> {
                        // flowOf() with no arguments completes without emitting, so collectors get
                        // no list at all rather than an empty one.
                        return flowOf()
                    }

                    override fun getInitialPage(): Int {
                        return 0
                    }

                    override fun getRefreshKey(state: PagingState<String, SongInfo>): String? {
                        return null
                    }
                }
            }
        }
        // Applied in every branch, including the fallback; with the default argument pageKey
        // becomes the empty string.
        dataSource.pageKey = initKey
        return dataSource
    }
}
