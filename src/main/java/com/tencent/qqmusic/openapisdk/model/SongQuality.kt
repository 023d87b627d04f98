/*
 * Describes one playable quality variant of a song, with its key, URL and size, read by Gson and
 * passed between Android components as a Parcelable.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Alternate names let qualityType and eKey also parse from the keys qulityType and ekey.
 */
@Parcelize
data class SongQuality(
        @SerializedName(value = "qualityType", alternate = ["qulityType"])
        val qualityType: Int,
        @SerializedName(value = "eKey", alternate = ["ekey"])
        var eKey: String?,
        @SerializedName("url")
        var url: String?,
        @SerializedName("size")
        val size: Int,
        @SerializedName("streamType")
        val streamType: String? = null
) : Parcelable {
        /**
         * 是否有链接
         */
        fun hasLink() = !TextUtils.isEmpty(url)

        /**
         * Checks only qualityType, streamType and whether a URL is present, so entries that differ
         * in URL, key or size still match; a null URL against a nonempty one does not.
         */
        fun isSame(other: SongQuality): Boolean {
                if (this === other) return true

                if (this.qualityType != other.qualityType) return false
                if (this.streamType != other.streamType) return false
                if (this.hasLink() != other.hasLink()) return false
                return true
        }
}
