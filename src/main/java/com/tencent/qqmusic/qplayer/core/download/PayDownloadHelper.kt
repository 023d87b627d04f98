/*
 * Wraps two open API quota requests for song downloads: one reports a finished download, the other
 * fetches quota and URL info for one song. Each returns the response data on success. On failure
 * it logs ret, subRet and the error message, then returns null.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.model.DownloadQuotaInfo
import com.tencent.qqmusic.openapisdk.business_common.model.ReportDownloadQuotaResp
import com.tencent.qqmusic.openapisdk.model.SongInfo

object PayDownloadHelper {

    private const val TAG = "PayDownloadHelper"

    /**
     * Translates a quality code into the value sent with reportDownloadQuota. Any code not listed
     * falls back to 2, the same result as input 4.
     */
    private fun convertQuality(info: SongInfo, quality: Int): Int {
        return when (quality) {
            0 -> {
                1
            }

            4 -> {
                2
            }

            5 -> {
                4
            }

            6 -> {
                5
            }

            12 -> {
                9
            }

            13 -> {
                7
            }

            15 -> {
                // Order matters: a song with both flags set gets 16, because isGalaxy714Type is
                // tested first. With only isGalaxy51Type, input 15 gives 13; with neither flag it
                // gives 12.
                when {
                    info.isGalaxy714Type -> 16

                    info.isGalaxy51Type -> 13

                    else -> 12
                }
            }

            18 -> {
                19
            }

            23 -> {
                21
            }

            24 -> {
                22
            }

            else -> {
                2
            }
        }
    }

    /**
     * Reports that the song was downloaded at the given quality, sending the converted quality
     * code rather than the raw one.
     */
    fun notifyAfterDownload(song: SongInfo, quality: Int): ReportDownloadQuotaResp? {
        val resp =
            Global.getOpenApiModule().executeRequest { _, listener ->
                Global.getOpenApiModule().reportDownloadQuota(
                    song.songId,
                    convertQuality(song, quality),
                    listener
                )
            }

        return if (resp.isSuccess) {
            resp.data
        } else {
            MLog.i(
                TAG,
                "notifyAfterDownload, song: ${song.songName}, quality: $quality, error! ${resp.ret}, ${resp.subRet}, ${resp.errorMsg}"
            )
            null
        }
    }

    /**
     * Queries quota for this single song, passing null as the first argument.
     */
    fun queryDownloadQuotaAndUrl(song: SongInfo): DownloadQuotaInfo? {
        val resp =
            Global.getOpenApiModule().executeRequest { _, listener ->
                Global.getOpenApiModule().fetchDownloadQuota(
                    null,
                    listOf(song.songId),
                    listener
                )
            }

        return if (resp.isSuccess) {
            // Mutates the returned object in place. Each entry in downloadUrlSongList whose songId
            // matches gets song.extraInfo, and a null list is treated as empty.
            resp.data?.apply {
                val downloadUrlSongList = this.downloadUrlSongList ?: emptyList()
                downloadUrlSongList.forEach {
                    if (it.songId == song.songId) {
                        it.extraInfo = song.extraInfo
                    }
                }
            }

        } else {
            MLog.i(
                TAG,
                "notifyAfterDownload, song: ${song.songName}, error! ${resp.ret}, ${resp.subRet}, ${resp.errorMsg}"
            )
            null
        }
    }
}
