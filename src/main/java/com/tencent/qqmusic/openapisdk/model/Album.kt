/*
 * Holds one album record that Gson fills from JSON, where each SerializedName alternate lets
 * differently named keys from several response shapes land in the same property. Non-null
 * properties fall back to empty strings or zero when the constructor defaults apply. Two read-only
 * helpers sit on top of the raw fields: singerList gives callers one consistent list of singers,
 * and getAlbumPicUrlBySize picks a stored cover URL and passes it to CommonConfigEntryImpl.getUrl
 * with the requested size.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.config.CommonConfigEntryImpl

/**专辑 **/
data class Album(
    @SerializedName(value = "album_id", alternate = ["albumId", "id"])
    val id: String = "",
    @SerializedName(value = "album_mid", alternate = ["mid"])
    val mid: String? = null,
    @SerializedName(value = "album_name", alternate = ["title", "name"])
    val name: String = "",
    @SerializedName("album_desc")
    val albumDesc: String? = null,
    @SerializedName(value = "subTitle", alternate = ["subtitle"])
    val subName: String? = null,
    @SerializedName(value = "album_pic", alternate = ["cover", "pic"])
    val pic: String? = null,
    @SerializedName("vipPic")
    val vipPic: String? = null,
    @SerializedName(value = "album_pic_150x150", alternate = ["pic150x150", "cover150x150"])
    val pic150x150: String? = null,
    @SerializedName(value = "album_pic_300x300", alternate = ["pic300x300", "cover300x300"])
    val pic300x300: String? = null,
    @SerializedName(value = "album_pic_500x500", alternate = ["pic500x500", "cover500x500"])
    val pic500x500: String? = null,
    @SerializedName("album_translator_name")
    val translatorName: String? = null,
    @SerializedName("company_id")
    val companyId: Int? = null,
    @SerializedName("company_name")
    val companyName: String? = null,
    @SerializedName("display")
    val display: Int? = null,
    @SerializedName("listen_num")
    val listenNum: Int? = null,
    @SerializedName(value = "public_time", alternate = ["releaseTime"])
    val publicTime: String? = null,
    @SerializedName("singer_id")
    val singerId: Int? = null,
    @SerializedName("singer_mid")
    val singerMid: String? = null,
    @SerializedName(value = "singer_name", alternate = ["singerName", "singer"])
    val singerName: String? = null,
    @SerializedName("song_id_list")
    val songIdList: String? = null,
    @SerializedName(value = "total_num", alternate = ["totalNum", "count", "trackNums", "song_num"])
    val songNum: Int? = null,
    @SerializedName("album_big_url")
    val albumBigUrl: String? = null,
    @SerializedName("album_medium_url")
    val albumMediumUrl: String? = null,
    @SerializedName("album_small_url")
    val albumSmallUrl: String? = null,
    @SerializedName("lastTime")
    val lastTimeForRecentRadio: String? = null,
    @SerializedName("singers")
    val singers: List<Singer>? = null,
    @SerializedName("fav_cnt")
    val favCount: Long? = null,
    @SerializedName("fav_state")
    val favState: Int = 0,

    @SerializedName("lr_pay_type")
    val lrPayType: Int = 0,

    @SerializedName("long_audio_tag")
    val longAudioTag: String? = null
    ) {

    // Uses the singers list when present, otherwise builds one singer from the flat singer fields
    val singerList: List<Singer> get() {
        // A null list and an empty list are treated the same, so an empty singers array from the
        // server still falls through to the flat fields below.
        if (singers?.isNotEmpty() == true) {
            return singers
        }

        // Either a positive id or a non-empty name is enough to build a singer. For example,
        // singerId 12 with a null name yields one Singer with id 12 and name "", while id 0 and
        // name "" yield nothing.
        if ((singerId ?: 0) > 0 || singerName?.isNotEmpty() == true) {
            return listOf(
                Singer(
                    id = singerId ?: 0,
                    mid = singerMid,
                    name = singerName ?: ""
                )
            )
        }
        // Callers always get a list, never null, even when the record carries no singer data at
        // all.
        return emptyList()
    }

    // Returns null when size is null or when no sized cover URL is stored.
    fun getAlbumPicUrlBySize(size: String?): String? {
        if (size == null) {
            return null
        }
        // The largest stored cover wins: with pic500x500 null and pic300x300 set, the 300 URL is
        // used. pic, vipPic and the album big, medium and small URLs are never consulted here.
        val albumBaseURL = pic500x500 ?: pic300x300 ?: pic150x150
        // getUrl runs only when one of the three sized URLs exists.
        return albumBaseURL?.let { CommonConfigEntryImpl.getUrl(it, size) }
    }
}
