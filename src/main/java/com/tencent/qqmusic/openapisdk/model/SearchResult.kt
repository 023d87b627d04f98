/*
 * Collects the results for one search keyword, with one nullable list per result type and a zhida
 * entry; each stays null until set.
 */
package com.tencent.qqmusic.openapisdk.model

class SearchResult(val keyword: String) {

    var songList: List<SongInfo>? = null // 歌曲列表
    var albumList: List<Album>? = null // 专辑列表
    var folderList: List<Folder>? = null //歌单列表
    var lyricInfoList: List<LyricInfo>? = null // 用户歌词列表
    var mvList: List<SearchMVInfo>? = null // 用户MV列表
    var singerList: List<Singer>? = null // 歌手列表
    var zhida: ZhiDa? = null

    /**
     * Builds the text by string concatenation, so an unset list prints as null.
     */
    override fun toString(): String {
        return (
            "SearchResult(keyword='" + keyword + "', songList=" + songList + ", " +
                "albumList=" + albumList + ", folderList=" + folderList + ", " +
                "lyricInfoList=" + lyricInfoList + ", mvList=" + mvList + " zhida="+zhida+")"
            )
    }
}
