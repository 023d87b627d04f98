/*
 * Defines what every song-list source adds to Paging's string-keyed loading: a list type, an
 * initial page and a whole-list Flow. setKeyword does nothing unless a subclass overrides it.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources

import androidx.paging.PagingSource
import com.tencent.qqmusic.openapisdk.model.SongInfo
import kotlinx.coroutines.flow.Flow

abstract class SongListDataSource : PagingSource<String, SongInfo>() {
    abstract fun getListType(): Long
    abstract fun getInitialPage(): Int
    abstract suspend fun getSongList(): Flow<List<SongInfo>>
    open fun setKeyword(key: String) {}
    var pageKey: String? = null
}
