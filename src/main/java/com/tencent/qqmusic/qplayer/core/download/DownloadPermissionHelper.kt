/*
 * Decides whether a song can be downloaded at a given quality code, builds the pay-access flags
 * behind that decision, and finds the url and eKey to fetch. checkSongCanDownload runs the
 * device-support check, then login, then per-quality purchasability and size. Only when a file
 * exists but may not be downloaded does it ask getDownloadAccess which requirement blocks it. It
 * also writes shared BlockManage state: a VIP-type refusal marks a block id for the quality, and a
 * success resets it.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.business_common.utils.canDownloadQuality
import com.tencent.qqmusic.openapisdk.core.download.DownloadError
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * 下载权限辅助类
 *
 * 1.song下载权限判断
 * 2.获取song url, ekey
 */
object DownloadPermissionHelper {
    const val TAG = "DownloadPermissionHelper"

    /**
     * checkSongCanDownload
     */
    fun checkSongCanDownload(song: SongInfo, quality: Int): DownloadError {
        // Runs before the login check, so an unsupported quality reports QUALITY_NOT_SUPPORT even
        // for a logged-out user; these early returns also skip the logging and the BlockManage
        // update below.
        if (isQualityUnsupported(song, quality)){
            return DownloadError.QUALITY_NOT_SUPPORT
        }
        if (!Global.getLoginModuleApi().isLoggedIn()) {
            return DownloadError.NEED_LOGIN
        }
        // Each branch pairs "may be downloaded" with "a file of nonzero size exists"; codes
        // without a dedicated branch use the generic per-quality entry, and a code with no entry
        // gives false to false.
        val (isQualityPurchasable, hasResource) = when (quality) {
            4 -> song.canDownloadNormal() to (song.sizeStandard > 0)
            5 -> song.canDownloadHQ() to (song.sizeHQ > 0)
            6 -> song.canDownloadSQ() to (song.sizeSQ > 0)
            13 -> song.canDownloadHiRes() to (song.sizeHiRes > 0)
            12 -> song.canDownloadDolby() to (song.sizeDolby > 0)
            15 -> song.canDownloadGalaxy() to (song.sizeGalaxy > 0)
            // Quality 20 has no size field of its own here, so a missing quality entry counts as
            // size 0.
            20 -> song.canDownloadVinyl() to ((song.getSongQuality(quality)?.size?: 0) > 0)
            else -> {
                val qualityInfo = song.getSongQuality(quality)
                if (qualityInfo != null) {
                    canDownloadQuality(song, quality) to (qualityInfo.size > 0)
                } else {
                    false to false
                }
            }
        }
        var ret: DownloadError = if (isQualityPurchasable) {
            DownloadError.OK
        } else {
            // Access flags only explain a refusal where a file exists; e.g. quality 5 with
            // canDownloadHQ() false and sizeHQ 0 gives QUALITY_NOT_SUPPORT.
            if (hasResource) {
                val downloadAccess = getDownloadAccess(song, quality)
                if (downloadAccess == null) {
                    DownloadError.NEED_GREEN_VIP
                } else {
                    // Order sets priority: a song flagged both vip and payAlbum reports
                    // NEED_GREEN_VIP.
                    if (downloadAccess.vip) {
                        DownloadError.NEED_GREEN_VIP
                    } else if (downloadAccess.iotVip) {
                        DownloadError.NEED_IOT_VIP
                    } else if (downloadAccess.hugeVip) {
                        DownloadError.NEED_SUPER_VIP
                    } else if (downloadAccess.payAlbum) {
                        DownloadError.NEED_PAY_ALBUM
                    } else if (downloadAccess.payTrack) {
                        DownloadError.NEED_PAY_TRACK
                    } else if (downloadAccess.vipLongAudio) {
                        DownloadError.NEED_SUPER_VIP
                    } else {
                        DownloadError.SONG_CANNOT_DOWNLOAD
                    }

                }
            } else {
                DownloadError.QUALITY_NOT_SUPPORT
            }
        }

        if (ret != DownloadError.OK) {
            MLog.f(
                TAG,
                "checkSongCanDownload, song: ${song.songName} can't download, ret: $ret"
            )

            // Only the two VIP refusals record a block id; other failures leave BlockManage
            // untouched, while OK clears it. A quality with no mapped block id records nothing.
            if (ret == DownloadError.NEED_GREEN_VIP || ret == DownloadError.NEED_SUPER_VIP) {
                BlockManage.INSTANCE.mapQualityToBlockId(quality)?.toInt()
                    ?.let { BlockManage.INSTANCE.markBlockId(it) } // 记录禁止的blockId
            }
        } else {
            BlockManage.INSTANCE.resetBlockId()
        }

        return ret
    }

    /**
     * 获取下载权限信息
     */
    fun getDownloadAccess(song: SongInfo, quality: Int): PayAccessInfo {
        if (isQualityUnsupported(song, quality)) {
            MLog.f(
                TAG,
                "getDownloadAccess, song: ${song.songName} can't download, quality: $quality"
            )
            return PayAccessInfo()
        }
        val downloadAccess = SongQualityManager.getPayAccessInfo(
            song.action?.downloadAccess,
            quality
        )
        // The cache entry for the same quality is folded into the result as well.
        val cacheAccess = SongQualityManager.getPayAccessInfo(song.action?.cacheAccess, quality)
        if (downloadAccess != null && cacheAccess != null) {
            // Flags are ORed, so a requirement in either entry counts; e.g. download vip false and
            // cache vip true gives vip true.
            return PayAccessInfo().apply {
                general = downloadAccess.general || cacheAccess.general
                vip = downloadAccess.vip || cacheAccess.vip
                vipLongAudio = downloadAccess.vipLongAudio || cacheAccess.vipLongAudio
                payTrack = downloadAccess.payTrack || cacheAccess.payTrack
                payAlbum = downloadAccess.payAlbum || cacheAccess.payAlbum
                hugeVip = downloadAccess.hugeVip || cacheAccess.hugeVip
                iotVip = downloadAccess.iotVip || cacheAccess.iotVip
            }
        } else {
            // With only one entry present it is returned as is; with neither, a fresh
            // PayAccessInfo.
            return downloadAccess ?: cacheAccess ?: PayAccessInfo()
        }
    }

    /**
     * 获取下载源
     * @return pair < url, eKey >
     */
    fun getPlayUrlAndEKey(song: SongInfo, quality: Int): Pair<String?, String?> {
        // A per-quality entry wins over the song's fixed url/eKey fields, which serve as fallback.
        val qualityInfo = song.getSongQuality(quality)
        if (qualityInfo != null) {
            return qualityInfo.url to qualityInfo.eKey
        }
        when (quality) {
            // Codes 0 and 4 share the standard fields; any code not listed returns null to null.
            0, 4 -> return song.songPlayUrlStandard to song.songEKeyStandard
            5 -> return song.songPlayUrlHq to song.songEKeyHq
            6 -> return song.songPlayUrlSq to song.songEKeySq
            13 -> return song.songPlayUrlHiRes to song.songEKeyHiRes
            12 -> return song.songPlayUrlDolby to song.songEKeyDolby
            15 -> return song.songPlayUrlGalaxy to song.songEKeyGalaxy
            else -> return null to null
        }
    }

    /**
     * Qualities that are never downloadable, or whose decoder/effect is not usable on this device.
     */
    fun isQualityUnsupported(song: SongInfo, quality: Int) : Boolean{
        // Listed codes are refused outright; 12, 23 and 24 depend on the player module's decoder
        // support, and 15 is refused when the song itself is a Galaxy effect type.
        return quality == 14
                || quality == 0
                || quality == 22
                || quality == 16
                || quality == 17
                || quality == 19
                || (quality == 12 && !Global.getPlayerModuleApi().supportDolbyDecoder())
                || (quality == 15 && song.isGalaxyEffectType)
                || (quality == 23 && !Global.getPlayerModuleApi().supportDtscDecoder())
                || (quality == 24 && !Global.getPlayerModuleApi().supportDtsxDecoder())
    }

}
