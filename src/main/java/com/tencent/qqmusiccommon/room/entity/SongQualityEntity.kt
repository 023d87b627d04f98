/*
 * Holds one quality variant of a song, with its level, key, URL, size and stream type, as a Room
 * entity with Gson names; toSongInfo copies each field into an SDK SongQuality.
 */
package com.tencent.qqmusiccommon.room.entity

import androidx.room.Entity
import com.google.gson.annotations.SerializedName

/**
 * eKey is serialized under the lowercase key "ekey", so JSON must use that spelling; size defaults
 * to 0 and streamType to null.
 */
@Entity
data class SongQualityEntity(
        /**
         * 码率档位
         */
        @SerializedName("qulityType")
        val qulityType: Int,

        @SerializedName("ekey")
        val eKey: String?,

        @SerializedName("url")
        val url: String?,
        /**
         * 文件大小
         */
        @SerializedName("size")
        val size: Int = 0,
        /**
         * 播放流类型
         */
        @SerializedName("streamType")
        val streamType: String? = null
)
