/*
 * Carries per-song extras from a JSON response: spoken introduction data, tracking strings and the
 * media file names for each audio quality. Gson fills both the constructor properties and the body
 * properties by their JSON keys, while Parcelize passes the object between Android components.
 * toVoicePrompts turns the introduction fields into a VoicePrompts, and getKey folds three
 * identifying strings into one hash.
 */
package com.tencent.qqmusic.openapisdk.model.song

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.aiaccompany.VoicePrompts
import java.util.Objects
import kotlinx.parcelize.Parcelize

@Parcelize
data class SongExtra(
    @SerializedName("introduce_mp3")
    var introduceVoiceUrl: String?,

    @SerializedName("introduce_text")
    var introduceVoiceText: String?,

    @SerializedName("introduce_time")
    var introduceVoiceDuration: Long?,

    @SerializedName("trace")
    val trace: String?,

    @SerializedName("magic_color")
    val magicColor: String? = "",

    @SerializedName("mood")
    val mood: String? = null
) : Parcelable {

    /**
     * Declared in the body rather than the constructor, so Parcelize writes neither this nor any
     * property below it; after unparcelling they hold their initial values.
     */
    @SerializedName("abt")
    val abt: String = ""

    @SerializedName("source_id")
    var sourceId: String? = ""

    @SerializedName("source_type")
    var sourceType: Int = 0

    @SerializedName("extra")
    var extra: String? = ""

    @SerializedName("songToken")
    var songToken: String? = ""

    /**
     * 不同声道的media id
     */
    @SerializedName("song_filename_lq")
    var mediaMidStandard: String? = ""

    @SerializedName("song_filename_hq")
    var mediaMidHQ: String? = ""

    @SerializedName("song_filename_sq")
    var mediaMidSQ: String? = ""

    @SerializedName("song_filename_xq")
    var mediaMidHires: String? = ""

    @SerializedName("song_filename_dolby")
    var mediaMidDolby: String? = ""

    @SerializedName("song_filename_pq")
    var mediaMidGalaxy: String? = ""

    @SerializedName("song_filename_flyra")
    var mediaMidMaster: String? = ""

    @SerializedName("song_filename_flyra_lite")
    var mediaMidMasterSR: String? = ""

    @SerializedName("song_filename_wanos")
    var mediaMidWanos: String? = ""

    @SerializedName("song_filename_vinyl")
    var mediaMidVinyl: String? = ""

    @SerializedName("song_filename_accom")
    var mediaMidAccomany: String? = ""

    @SerializedName("song_filename_dts")
    var mediaMidDtsc: String? = ""

    @SerializedName("song_filename_dtsx")
    var mediaMidDtsx: String? = ""

    @SerializedName("song_filename_sq_lite")
    var mediaMidSQLite: String? = ""

    /**
     * index is always 0, and text, url and duration pass through unchanged, nulls included.
     */
    fun toVoicePrompts() = VoicePrompts(
        index = 0,
        rawText = this.introduceVoiceText,
        voiceUrl = this.introduceVoiceUrl,
        voiceDuration = this.introduceVoiceDuration
    )

    /**
     * Combines abt, trace and songToken with Objects.hash, where a null counts as 0; equal triples
     * always give equal keys, but different triples can collide, so a matching key does not prove
     * the fields are equal.
     */
    fun getKey(): Int {
        return Objects.hash(abt, trace, songToken)
    }
}
