/*
 * Stores a singer as a Room row tied to a song through songId, with Gson keys equal to the
 * property names, and converts it to and from the SDK Singer model.
 */
package com.tencent.qqmusiccommon.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Singer

/**
 * The primary key is the singer id, which defaults to 0, while songId is an ordinary column.
 */
@Entity
data class SingerEntity constructor(
    @SerializedName("songId") var songId: Long,
    @SerializedName("id") @PrimaryKey var id: Int = 0,
    @SerializedName("mid") var mid: String? = null,
    @SerializedName("name") var name: String = "",
    @SerializedName("title") var title: String? = null,
    @SerializedName("country") var country: String? = null,
    @SerializedName("singerTranslatorName") var singerTranslatorName: String? = null,
    @SerializedName("singerPic") var singerPic: String? = null,
    @SerializedName("singerPic150x150") var singerPic150x150: String? = null,
    @SerializedName("singerPic300x300") var singerPic300x300: String? = null
) {
    /**
     * Builds a new Singer from every column except songId, in the order the Singer constructor
     * takes them.
     */
    fun toSinger(): Singer = Singer(
            id,
            mid,
            name,
            title,
            country,
            singerTranslatorName,
            singerPic,
            singerPic150x150,
            singerPic300x300
    )

    fun updateFromSinger(singer: Singer?): SingerEntity {
        // A null singer leaves every field unchanged; otherwise all fields but songId are
        // overwritten, including id, so the row's primary key follows the singer.
        singer?.run {
            this@SingerEntity.id = this.id
            this@SingerEntity.mid = this.mid
            this@SingerEntity.name = this.name
            this@SingerEntity.title = this.title
            this@SingerEntity.country = this.country
            this@SingerEntity.singerTranslatorName = this.singerTranslatorName
            this@SingerEntity.singerPic = this.singerPic
            this@SingerEntity.singerPic150x150 = this.singerPic150x150
            this@SingerEntity.singerPic300x300 = this.singerPic300x300
        }
        // Returns this same mutated instance rather than a copy, so the call can be chained.
        return this
    }
}
