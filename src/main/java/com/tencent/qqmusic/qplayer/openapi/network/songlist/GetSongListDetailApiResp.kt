/*
 * Gson-mapped response for one page of a song list: counters, paging state, the page's songs and
 * the list's id, title and cover.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 获取歌单列表
 */
class GetSongListDetailApiResp : BaseResponse() {

    /**
     * 收藏数量
     */
    @SerializedName("fav_cnt")
    var favCount: Int = 0
        /**
         * These private setters keep the counters read-only for callers, while Gson fills the
         * backing fields.
         */
        private set

    /**
     * 是否有下一页数据
     */
    @SerializedName("has_more")
    var hasMore: Int = 0
        private set

    /**
     * 热度
     */
    @SerializedName("hot")
    var hot: Int = 0
        private set

    /**
     * 所有者标识
     */
    @SerializedName("owner_flag")
    var ownerFlag: Int = 0
        private set

    /**
     * 分页回传值
     */
    @SerializedName("passback")
    var passBack: String? = null
        /**
         * Nullable, unlike the request's passBack, which defaults to empty; send it in the next
         * GetSongListDetailApiReq to fetch the following page.
         */
        private set

    /**
     * 播放数量
     */
    @SerializedName("play_cnt")
    var playCount: Int = 0
        private set

    /**
     * 总歌曲数量
     */
    @SerializedName("total_num")
    var totalNum: Int = 0
        private set

    /**
     * 列表数据
     */
    @SerializedName("song_list")
    var list = emptyList<SongInfo>()

    /**
     * Only Gson sets these vals; when a key is missing, the value stays empty.
     */
    @SerializedName("diss_id")
    val songListId: String = ""

    @SerializedName("diss_title")
    val songListName: String = ""

    @SerializedName("pic_url")
    val picUrl: String = ""
}
