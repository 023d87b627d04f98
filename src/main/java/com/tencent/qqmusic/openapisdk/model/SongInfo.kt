/*
 * Holds one song as server and player describe it: Gson fills the constructor properties from
 * their SerializedName keys, a few of which accept alternate keys, and Parcelize carries them
 * between components. The body derives the rest from those fields. Sizes turn null into 0 so the
 * hasQuality checks can test for more than zero, the hasLink checks treat null and empty urls
 * alike, and the download checks pass the action switch string to SongSwitch. Playability is
 * layered: canPlayWhole looks at full links and a local file, canPlayTry at the trial fields, and
 * canPlay, isPlayable and canOnlyPlayTry combine the two. Properties declared in the body are
 * outside the data-class equals, hashCode, copy and parcel.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.song.SongExtra
import com.tencent.qqmusic.openapisdk.model.util.SongActionIcon
import com.tencent.qqmusic.openapisdk.model.util.SongSwitch
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import com.tencent.qqmusicplayerprocess.songinfo.ISongInfo

/**
 * 歌曲. The order of the primary constructor is the one SongEntity.toSongInfo passes positionally.
 */
@Keep
@Parcelize
data class SongInfo(
    @SerializedName("song_id") var songId: Long = 0L,
    @SerializedName("song_mid") var songMid: String? = null,
    @SerializedName("song_name") var songName: String = "",
    @SerializedName("song_title") var songTitle: String? = null,
    @SerializedName("album_id") var albumId: Int? = null,
    @SerializedName("singer_name") var singerName: String? = null,
    @SerializedName("album_mid") var albumMid: String? = null,
    @SerializedName("album_name") var albumName: String? = null,
    @SerializedName("album_pic") var albumPic: String? = null,
    @SerializedName("album_pic_150x150") var albumPic150x150: String? = null,
    @SerializedName("album_pic_300x300") var albumPic300x300: String? = null,
    @SerializedName("album_pic_500x500") var albumPic500x500: String? = null,
    @SerializedName("album_pic_800x800") var albumPic800x800: String? = null,
    @SerializedName("copyright") var copyright: Int? = null,
    @SerializedName("genre") var genre: String? = null,
    @SerializedName("hot") var hot: Int? = null,
    @SerializedName("digital_album") var digitalAlbum: Int? = null,
    @SerializedName("k_song_id") var kSongId: Long? = null,
    @SerializedName("k_song_mid") var kSongMid: String? = null,
    @SerializedName("language") var language: String? = null,
    @SerializedName("public_time") var publicTime: String? = null,
    @SerializedName("singer_id") var singerId: Int? = null,
    @SerializedName("singer_mid") var singerMid: String? = null,
    @SerializedName("singer_type") var singerType: Int? = null,
    @SerializedName(value = "singer_list", alternate = ["singers"]) var singerList: List<Singer>? = null,
    @SerializedName("song_category") var songCategory: String? = null,
    @SerializedName(value = "song_desc", alternate = ["desc"]) var songDesc: String? = null,
    @SerializedName("song_h5_flag") var songH5Flag: Int? = null,
    @SerializedName("song_h5_url") var songH5Url: String? = null,
    @SerializedName("song_hash") var songHash: String? = null,
    @SerializedName("song_lyric") var songLyric: String? = null,
    @SerializedName("song_lyric_trans") var songLyricTrans: String? = null,
    @SerializedName("song_lyric_roma") var songLyricRoma: String? = null,
    @SerializedName("song_lyric_url") var songLyricUrl: String? = null,
    @SerializedName("song_mv_url") var songMvUrl: String? = null,
    @SerializedName("song_origin") var songOrigin: Int? = null,
    @SerializedName("song_play_time") var songPlayTime: Int? = null,
    @SerializedName("song_play_url") var songPlayUrl: String? = null,
    @SerializedName("song_play_url_standard") var songPlayUrlStandard: String? = null,
    @SerializedName("song_play_url_hq") var songPlayUrlHq: String? = null,
    @SerializedName("song_play_url_sq") var songPlayUrlSq: String? = null,
    @SerializedName("song_play_url_ultra") var songPlayUrlUltra: String? = null,
    @SerializedName("song_play_url_vinyl") var songPlayUrlVinyl: String? = null,
    @SerializedName("song_play_url_master") var songPlayUrlMaster: String? = null,
    @SerializedName("song_play_url_dolby") var songPlayUrlDolby: String? = null,
    @SerializedName("song_size") var songSize: Int? = null,
    @SerializedName("song_size_standard") var songSizeStandard: Int? = null,
    @SerializedName("song_size_ultra") var songSizeUltra: Int? = null,
    @SerializedName("song_size_hq") var songSizeHq: Int? = null,
    @SerializedName("song_size_sq") var songSizeSq: Int? = null,
    @SerializedName("song_size_vinyl") var songSizeVinyl: Int? = null,
    @SerializedName("song_size_master") var songSizeMaster: Int? = null,
    @SerializedName("song_size_dolby") var songSizeDolby: Int? = null,
    @SerializedName("song_play_url_hires") var songPlayUrlHiRes: String? = null,
    @SerializedName("song_play_url_galaxy") var songPlayUrlGalaxy: String? = null,
    @SerializedName("song_play_url_accom") var songPlayUrlAccom: String? = null,
    @SerializedName("song_size_hires") var songSizeHiRes: Int? = null,
    @SerializedName("song_size_galaxy") var songSizeGalaxy: Int? = null,
    @SerializedName("song_size_accom") var songSizeAccom: Int? = null,
    @SerializedName("song_type_dolby") var songTypeDolby: String? = null,
    @SerializedName("song_type_galaxy") var songTypeGalaxy: String? = null,
    @SerializedName("singer_pic") var singerPic: String? = null,
    @SerializedName("try_begin") var tryBegin: Int? = null,
    @SerializedName("try_end") var tryEnd: Int? = null,
    @SerializedName("can_download") var canDownload: Int? = null,
    @SerializedName("playable") var playable: Int? = null,
    @SerializedName("try_file_size") var tryFileSize: Int? = null,
    @SerializedName("try_playable") var tryPlayable: Int? = null,
    @SerializedName("try_size") var trySize: Int? = null,
    @SerializedName(value = "try_30s_url", alternate = ["try_url"]) var try30sUrl: String? = null,
    @SerializedName("vip") var vip: Int? = null,
    @SerializedName("user_own_rule") var userOwnRule: Int? = null,
    @SerializedName("mv_id") var mvId: Long? = null,
    @SerializedName("rating") var rating: Int? = null,
    @SerializedName("singer_tag") var singerTag: String? = null,
    @SerializedName("song_tag_type") var songTagType: Int? = null,
    @SerializedName("unplayable_msg") var unplayableMsg: String? = null,
    @SerializedName("last_play_time") var lastPlayTime: Long? = null,
    @SerializedName("song_groups") var songGroups: String? = null,
    @SerializedName("song_mark") var songMark: SongMark? = null,
    @SerializedName("song_mode") var songMode: Int? = null,
    @SerializedName("file_type") var fileType: Int? = null,
    @SerializedName("song_time") var songTime: String? = null,
    @SerializedName("song_theme") var songTheme: String? = null,
    @SerializedName("song_theme_color") var songThemeColor: String? = null,
    @SerializedName("bitrate") var bitrate: Int? = null,
    @SerializedName("song_tag") var songTag: String? = null,
    @SerializedName("action") var action: TrackAction? = null,
    @SerializedName("song_flag") var songFlag: Int? = null,
    @SerializedName("skip_flag") var skipFlag: Int? = null,
    @SerializedName("volume_gain") var volumeGain: Double? = null,
    @SerializedName("volume_peak") var volumePeak: Double? = null,
    @SerializedName("vocal_duration") var vocalDuration: Int? = null,
    @SerializedName("song_version") var songVersion: Int? = null,
    @SerializedName("song_type") var songType: Int? = null,
    @SerializedName("extra") var extraInfo: SongExtra? = null,
    @SerializedName("quality_list") var qualityList: List<SongQuality>? = null,
    @SerializedName("song_token") var songToken: String? = null,
    @SerializedName("unplayable_code") var unplayableCode: Int? = null,
    @SerializedName("song_video_url") var songVideoUrl: String = "",
    @SerializedName("cover_url") var coverUrl: String? = null,
    @SerializedName("song_index") var songIndex: Int? = null,
    @SerializedName("song_link") var songLink: String = "",
    @SerializedName("album_subtitle") var albumSubtitle: String = "",
    @SerializedName("vip_type") var vipType: Int = 0,
    @SerializedName("dolby_type") var dolbyType: Int = 0,
    @SerializedName("subtitle") var subtitle: String? = null,
    @SerializedName(value = "song_vid", alternate = ["vid"]) var songVid: String? = null,
    @SerializedName("slogan") var slogan: String? = null,
    @SerializedName("download_url") var downloadUrl: String? = null,
    @SerializedName("singer_shown") var singerShown: Boolean = true,
    @SerializedName("other_singer_list") var otherSingerList: List<Singer>? = null,
    @SerializedName("unplayable_tips") var unplayableTips: String? = null,
    @SerializedName("song_tips") var songTips: String? = null,
    @SerializedName("song_tips_type") var songTipsType: Int = 0,
    // Player-side fields, filled when a player song is turned back into a SongInfo.
    @SerializedName("duration") var duration: Int? = null,
    @SerializedName("version") var version: Int = 0,
    @SerializedName("song_media_mid") var songMediaMid: String? = null,
    @SerializedName("album_pmid") var albumPMId: String? = null,
    @SerializedName("download_bitrate") var downloadBitRate: Int = 0,
    @SerializedName("trace") var trace: String? = null,
    @SerializedName("tj_report") var tjReport: String? = null,
    @SerializedName("play_path") var playPath: String? = null,
    @SerializedName("ext") var ext: String? = null,
    @SerializedName("need_encrypt") var needEncrypt: Boolean = false,
    @SerializedName("ekey") var eKey: String? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("singer_title") var singerTitle: String? = null,
    @SerializedName("tmp_play_key") var tmpPlayKey: String? = null,
    @SerializedName("source_id") var sourceId: String? = null,
    @SerializedName("source_type") var sourceType: Int = 0,
    @SerializedName("vkey_left_sec") var vkeyLeftSec: Long? = null,
    @SerializedName("song_ekey_lq") var songEKeyLQ: String? = null,
    @SerializedName("song_ekey_standard") var songEKeyStandard: String? = null,
    @SerializedName("song_ekey_hq") var songEKeyHq: String? = null,
    @SerializedName("song_ekey_sq") var songEKeySq: String? = null,
    @SerializedName("song_ekey_dolby") var songEKeyDolby: String? = null,
    @SerializedName("song_ekey_hires") var songEKeyHiRes: String? = null,
    @SerializedName("song_ekey_galaxy") var songEKeyGalaxy: String? = null,
    @SerializedName("song_ekey_accom") var songEKeyAccom: String? = null,
    @SerializedName("should_pay") var shouldPay: Int? = null,
    @SerializedName("pay_price") var payPrice: Int? = null
) : Parcelable, ISongInfo {

    // Declared in the body, so Gson can still read and write it, but parcelling drops it and
    // equals, hashCode and copy ignore it. After a parcel round trip it is null again, so
    // canPlayWhole loses the local-file case.
    @IgnoredOnParcel
    @SerializedName("file_path")
    var filePath: String? = null

    // Like filePath, it is not carried through a parcel and is not part of equality or copy.
    @IgnoredOnParcel
    @SerializedName("download_quality")
    var downloadQuality: Int? = null

    // Also outside the constructor: lost on parcel and ignored by equals and copy.
    @IgnoredOnParcel
    @SerializedName("alert")
    var alert: Int = 0

    /** 当用户选择某项品质播放时置true, 表示有该品质对应的权限 */
    @IgnoredOnParcel
    @Transient
    var canDownloadGrade: Boolean = false

    /** 播放列表中的唯一键 */
    val key: Long get() = songId

    // The first non-null cover wins, in the order 500, 300, plain, 150. An empty string still
    // counts as present and stops the search, and the result is null only when all four are null.
    val albumUrl: String? get() = albumPic500x500 ?: albumPic300x300 ?: albumPic ?: albumPic150x150

    /** 时长(秒) */
    fun duration(): Int = songPlayTime ?: duration ?: 0

    // Only the exact value 1 counts; null, 0 or any other number gives false.
    fun isVip(): Boolean = vip == 1

    // Same answer as canPlay: a full link, a local file or a valid trial.
    fun isPlayable(): Boolean = canPlay()

    // The rule lives in SongActionIcon; this only passes the song along.
    fun isFreeLimit(): Boolean = SongActionIcon.INSTANCE.isLimitFreeVipSong(this)

    // True only when userOwnRule is exactly 1; null counts as not paid.
    val isSongHasPaid: Boolean get() = userOwnRule == 1

    /** LQ plays on the standard temp link */
    val isLQUseStandardTemp: Boolean get() = !hasLinkLQ() && hasLinkStandard()

    // Exact, case-sensitive match of songTypeGalaxy against the constants below; a null type makes
    // all three checks false.
    val isGalaxyEffectType: Boolean get() = songTypeGalaxy == GALAXY_TYPE_EFFECT
    // galaxyBitRate and canDownloadGalaxy both test this check first.
    val isGalaxy714Type: Boolean get() = songTypeGalaxy == GALAXY_TYPE_714
    val isGalaxy51Type: Boolean get() = songTypeGalaxy == GALAXY_TYPE_51

    // Each size turns null into 0, so the hasQuality checks below only need to test for more than
    // zero.
    val sizeLQ: Int get() = songSize ?: 0
    val sizeStandard: Int get() = songSizeStandard ?: 0
    val sizeHQ: Int get() = songSizeHq ?: 0
    val sizeSQ: Int get() = songSizeSq ?: 0
    val sizeHiRes: Int get() = songSizeHiRes ?: 0
    val sizeDolby: Int get() = songSizeDolby ?: 0
    val sizeGalaxy: Int get() = songSizeGalaxy ?: 0
    val sizeVocalAccompany: Int get() = songSizeAccom ?: 0
    // Read from the qualityList entry whose qualityType is 14, not from a field; 0 when
    // qualityList is null or has no such entry.
    val sizeExcellent: Int get() = getSongQuality(14)?.size ?: 0

    // Read-only aliases of the play url fields; LQ has no alias here and is read as songPlayUrl
    // directly.
    val standardUrl: String? get() = songPlayUrlStandard
    val hqUrl: String? get() = songPlayUrlHq
    val sqUrl: String? get() = songPlayUrlSq
    val hiResUrl: String? get() = songPlayUrlHiRes
    val dolbyUrl: String? get() = songPlayUrlDolby
    val galaxyUrl: String? get() = songPlayUrlGalaxy
    val vocalAccompanyUrl: String? get() = songPlayUrlAccom
    // Reads try30sUrl, which Gson fills from try_30s_url or try_url.
    val try30Url: String? get() = try30sUrl

    /** 全景声码率: 7.1.4 为 5100, 5.1 为 5000, 其余 4500 */
    val galaxyBitRate: Int get() = if (isGalaxy714Type) 5100 else if (isGalaxy51Type) 5000 else 4500

    /** 歌手名列表 */
    val singer: List<String> get() = singerList?.map { it.name } ?: listOfNotNull(singerName)

    // SongActionIcon decides both forbid checks from the whole song.
    val isForbidVocalAccomPureAccom: Boolean get() = SongActionIcon.INSTANCE.forbidVocalAccomPureAccom(this)
    val isForbidVocalAccomPureVocal: Boolean get() = SongActionIcon.INSTANCE.forbidVocalAccomPureVocal(this)

    // The download switch string of action. When action or its switch is null, an empty string
    // goes to SongSwitch, and SongSwitch's answer decides each check.
    private val switch: String get() = action?.switch ?: ""
    // Each plain download check passes the switch to its SongSwitch counterpart; HiRes maps to
    // canDownloadHR.
    fun canDownloadNormal() = SongSwitch.canDownloadNormal(switch)
    fun canDownloadHQ() = SongSwitch.canDownloadHQ(switch)
    fun canDownloadSQ() = SongSwitch.canDownloadSQ(switch)
    fun canDownloadHiRes() = SongSwitch.canDownloadHR(switch)
    fun canDownloadDolby() = SongSwitch.canDownloadDolby(switch)
    // Example: songTypeGalaxy "7.1.4" asks SongSwitch.canDownloadGalaxy714, while "5.1", "effect"
    // or null ask canDownloadGalaxy.
    fun canDownloadGalaxy() = if (isGalaxy714Type) SongSwitch.canDownloadGalaxy714(switch) else SongSwitch.canDownloadGalaxy(switch)
    fun canDownloadVinyl() = SongSwitch.canDownloadVinyl(switch)

    // Returns the first entry whose qualityType matches, so a later duplicate of the same type is
    // never seen. Null when the list is null or nothing matches.
    fun getSongQuality(quality: Int): SongQuality? = qualityList?.firstOrNull { it.qualityType == quality }

    // isNullOrEmpty makes a null url and an empty url both mean no link; a url of only spaces
    // still counts as a link.
    fun hasLinkLQ() = !songPlayUrl.isNullOrEmpty()
    fun hasLinkStandard() = !songPlayUrlStandard.isNullOrEmpty()
    fun hasLinkHQ() = !songPlayUrlHq.isNullOrEmpty()
    fun hasLinkSQ() = !songPlayUrlSq.isNullOrEmpty()
    fun hasLinkHiRes() = !songPlayUrlHiRes.isNullOrEmpty()
    fun hasLinkDolby() = !songPlayUrlDolby.isNullOrEmpty()
    fun hasLinkGalaxy() = !songPlayUrlGalaxy.isNullOrEmpty()
    // The accompaniment link is checked here, but canPlayWhole does not include it.
    fun hasLinkVocalAccompany() = !songPlayUrlAccom.isNullOrEmpty()

    // Sizes come from the size getters above, so null, 0 and negative sizes all mean the quality
    // is absent.
    fun hasQualityLQ() = sizeLQ > 0
    fun hasQualityStandard() = sizeStandard > 0
    fun hasQualityHQ() = sizeHQ > 0
    fun hasQualitySQ() = sizeSQ > 0
    fun hasQualityHiRes() = sizeHiRes > 0
    fun hasQualityDolby() = sizeDolby > 0
    fun hasQualityGalaxy() = sizeGalaxy > 0
    // Depends on qualityList through sizeExcellent, not on a size field.
    fun hasQualityExcellent() = sizeExcellent > 0
    fun hasVocalAccompany() = sizeVocalAccompany > 0

    /** 是否支持伴奏: 有伴奏音质且未被禁止 */
    val isSupportVocalAccompany: Boolean get() = hasVocalAccompany()

    /** 有完整播放链接或已下载到本地 */
    fun canPlayWhole(): Boolean = hasLinkLQ() || hasLinkStandard() || hasLinkHQ() || hasLinkSQ() ||
            hasLinkHiRes() || hasLinkDolby() || hasLinkGalaxy() || !filePath.isNullOrEmpty()

    /** 有试听片段 */
    fun canPlayTry(): Boolean = (tryFileSize ?: 0) > 0 && (tryEnd ?: 0) > (tryBegin ?: 0)

    // True only when there is no full link or local file but a trial exists. Example: no urls,
    // tryFileSize 100, tryBegin 0, tryEnd 30 gives true; with tryEnd null it becomes 0, which does
    // not exceed tryBegin 0, so it gives false.
    fun canOnlyPlayTry(): Boolean = !canPlayWhole() && canPlayTry()

    // isPlayable returns this, so a song with only a trial counts as playable.
    fun canPlay(): Boolean = canPlayWhole() || canPlayTry()

    /**
     * Urls delivered as temporary keys ("tmp:" plus the key) are resolved with tmpPlayKey; the
     * others pass unchanged.
     */
    fun getTempUrl(url: String?): String? {
        // A null url, or one without the tmp: prefix, comes back unchanged.
        if (url == null || !url.startsWith(TEMP_URL_PREFIX)) return url
        return url.removePrefix(TEMP_URL_PREFIX).replace(TEMP_KEY_HOLDER, tmpPlayKey ?: "")
    }

    // Parcelable on its own, so it travels inside a parcelled SongInfo.
    @Keep
    @Parcelize
    data class SongMark(
        val login: Boolean?,
        val vip: Boolean?,
        val superVip: Boolean?,
        val timestamp: Long,
        val from: String?
    ) : Parcelable {
        // Who asked and when is no property of the song: the same song from two answers stays equal.
        override fun equals(other: Any?) = other is SongMark
        /**
         * A constant 0 keeps hashCode consistent with an equals that makes every SongMark equal.
         * As a result, SongInfo equality only notices whether songMark is null.
         */
        override fun hashCode() = 0
    }

    // The galaxy strings are matched exactly against songTypeGalaxy; the temp url pair is used
    // only by getTempUrl.
    companion object {
        const val GALAXY_TYPE_EFFECT = "effect"
        const val GALAXY_TYPE_714 = "7.1.4"
        const val GALAXY_TYPE_51 = "5.1"
        const val TEMP_URL_PREFIX = "tmp:"
        const val TEMP_KEY_HOLDER = "{tmpPlayKey}"
    }
}
