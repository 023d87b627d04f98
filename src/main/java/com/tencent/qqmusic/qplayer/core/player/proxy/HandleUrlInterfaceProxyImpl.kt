/*
 * Resolves playable URLs, bitrates and sizes for the player process. It maps each SongInfomation
 * to a song record through MusicPlayerHelper.toSongInfo, then delegates to AudioConfig,
 * SongQueryManager, SongUrlManager and AudioCdnManager. resolveUrl is the main entry and returns a
 * local file path, an online URL, or null to refuse playback, starting a song query for online
 * URLs. getUrl handles a failed playback at a given bitrate by stepping to another quality and
 * restarting the query. Both methods write the play quality kept by MusicPlayerHelper.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.text.TextUtils
import com.tencent.config.QQMusicConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.FileUtils
import com.tencent.qqmusic.openapisdk.business_common.player.ISpecialNeedProxyInterface
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.getSongStreamInfoExtra
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.AudioConfig
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.toResolvedSongInfo
import com.tencent.qqmusic.qplayer.core.player.songurlquery.SongQueryManager
import com.tencent.qqmusic.qplayer.core.speedtest.AudioCdnManager
import com.tencent.qqmusic.qplayer.core.supersound.SQSRManager
import com.tencent.qqmusicplayerprocess.service.DefaultHandleUrlInterfaceImpl
import com.tencent.qqmusicsdk.protocol.SongInfomation

/**
 * [HandleUrlInterfaceProxyImpl] 通过代理实现播放所需要的能力。
 *
 * @property specialNeedProxy 特殊需要代理的接口
 */
internal class HandleUrlInterfaceProxyImpl(
    private val specialNeedProxy: ISpecialNeedProxyInterface? = null,
) : DefaultHandleUrlInterfaceImpl() {

    /**
     * Steps the quality of a song that can be played whole: 700 goes to 192 (or to 96 for a song
     * SQSRManager marks), 2400 goes to 700 and 192 goes to 96. Any other bitrate, or a song that
     * cannot be played whole, leaves lowerQuality false. After a step the new quality is recorded,
     * a new query starts and the string "1" is returned; otherwise the result is null. Example:
     * bitRate 2400 with getSongStreamInfoExtra(6) true ends at bitrate 700 and returns "1".
     */
    override fun getUrl(bitRate: Int, infomation: SongInfomation?): String? {
        var url: String? = null
        if (infomation == null) {
            MLog.i(TAG, "onLowdownQuality songInfomation is null")
            return null
        }
        // A SongInfomation that cannot be mapped to a song record yields null without logging.
        val songInfo = MusicPlayerHelper.getInstance().toSongInfo(infomation) ?: return null
        var bitrate = bitRate
        var lowerQuality = false
        val canPlayWhole = songInfo.canPlayWhole()
        if (canPlayWhole) {
            when (bitrate) {
                700 -> {
                    // 音质不够就降低音质重新播放
                    if (!SQSRManager.isSqsrSong(songInfo)) {
                        QLog.e(
                            TAG,
                            "onLowdownQuality:" + bitRate + "K->192K"
                        )
                        // lowerQuality becomes true only if getSongStreamInfoExtra confirms the
                        // target stream. The ekey is written into infomation even when that check
                        // fails, though the new bitrate is then not used.
                        lowerQuality = songInfo.getSongStreamInfoExtra(5)
                        infomation.setEkey(songInfo.songEKeyHq)
                        bitrate = 192
                    } else {
                        QLog.e(
                            TAG,
                            "onLowdownQuality:" + bitRate + "K->96K"
                        )
                        lowerQuality = songInfo.getSongStreamInfoExtra(4)
                        infomation.setEkey(songInfo.songEKeyStandard)
                        bitrate = 96
                    }
                }

                // Both 192 and 2400 enter this branch, and the inner test separates them, so 2400
                // steps to 700 and 192 steps to 96.
                192, 2400 -> if (bitrate >= 2400) {
                    QLog.e(
                        TAG,
                        "onLowdownQuality:" + bitRate + "K->700K"
                    )
                    lowerQuality = songInfo.getSongStreamInfoExtra(6)
                    infomation.setEkey(songInfo.songEKeySq)
                    bitrate = 700
                } else {
                    QLog.e(
                        TAG,
                        "onLowdownQuality:" + bitRate + "K->96K"
                    )
                    lowerQuality = songInfo.getSongStreamInfoExtra(4)
                    infomation.setEkey(songInfo.songEKeyStandard)
                    bitrate = 96
                }
            }
        }
        if (lowerQuality) {
            MusicPlayerHelper.getInstance().setPlayQuality(bitrate)
            // Restarts the song query at the reduced bitrate with an empty URL, after the new play
            // quality has been recorded.
            SongQueryManager.startSongQuery(songInfo, "", bitrate, false, false)
        } else {
            QLog.e(
                TAG, "onLowdownQuality can't lowdown anymore. current bitrate: " + bitRate
            )
        }
        // Callers get the non-null marker "1" when a lower quality was started and null otherwise.
        return if (lowerQuality) "1" else url
    }

    /**
     * Clears the cached URL of the song found by this id before the base expiry handling runs.
     */
    override fun setExpireTime(songId: Long) {
        // 清除该歌曲缓存的 url
        SongUrlManager.removeCache(
            MusicPlayerHelper.getInstance().getSongInfoUseSongId(songId)
        )
        super.setExpireTime(songId)
    }

    /**
     * Asks AudioCdnManager to switch CDN and returns its result. With a null or empty failedUrl,
     * the manager's httpsDns value is passed in its place.
     */
    override fun getQualityLevel(failedUrl: String?, httpStatus: Int): Int {
        QLog.d(TAG, "[changeCdn], failedUrl: $failedUrl, httpStatus: $httpStatus")
        return if (TextUtils.isEmpty(failedUrl)) {
            AudioCdnManager.getInstance().run {
                changeCdn(httpsDns, httpStatus)
            }
        } else AudioCdnManager.getInstance().run {
            // failedUrl is non-empty here because TextUtils.isEmpty returned false.
            changeCdn(failedUrl!!, httpStatus)
        }

    }

    /**
     * Returns false for null input or a song that cannot be mapped; otherwise the song record's
     * canPlay decides, and it is logged with the unplayable code.
     */
    override fun isUrlAvailable(infomation: SongInfomation?): Boolean {
        QLog.i(TAG, "canPlay songInfomation = $infomation")
        if (infomation == null) return false
        val songInfo = MusicPlayerHelper.getInstance().toSongInfo(infomation) ?: return false
        val canPlay = songInfo.canPlay()
        QLog.i(
            TAG,
            "canPlay(), Id:" + songInfo.songId + ", Name:" + songInfo.songName + ", canPlay: " + canPlay + ", UnPlayableCode:" + songInfo.unplayableCode
        )
        return canPlay
    }

    /**
     * On a special platform, local playback returns infomation.filePath when that file exists and
     * the song is null or has canDownloadGrade false. An existing file with canDownloadGrade true
     * falls through to the online path, and special-platform online playback is refused when
     * specialNeedProxy reports a VIP song. In the shared flow, a null song, or a preload of a song
     * that cannot play, yields null. A non-preload request continues even when canPlay is false.
     */
    override fun resolveUrl(
        infomation: SongInfomation?,
        path: String?,
        isPreload: Boolean,
        isPlayLocal: Boolean,
    ): String? {
        if (infomation == null) {
            MLog.i(TAG, "songInfomation is null")
            return null
        }
        val songInfo = MusicPlayerHelper.getInstance().toSongInfo(infomation)
        QLog.i(
            TAG,
            "onHandleUrl songInfomation = $infomation, song = $songInfo, isPreload = $isPreload, isPlayLocal: $isPlayLocal"
        )
        val playUrl: String?
        val bitrate: Int

        // 处理定制平台
        if (QQMusicConfig.isSpecialPlatform()) {
            if (isPlayLocal) {
                // 定制平台播放本地歌曲
                val filePath = infomation.filePath
                // A null or empty path counts as absent, without touching the file system.
                val localExist = !(filePath == null || filePath.isEmpty()) && FileUtils.isFileExist(filePath)
                if (localExist) {
                    // The local path is returned even when the song could not be mapped, before
                    // the shared null check below would reject it.
                    if (songInfo == null || !songInfo.canDownloadGrade) {
                        QLog.i(TAG, "onHandleUrl, return local path: $filePath")
                        return filePath
                    }
                    // 本地存在，但要切音质就按在线版继续处理
                    QLog.i(TAG, "onHandleUrl, local song change quality")
                }
            } else {
                // 定制平台播放在线歌曲
                // 判断播放权限
                if (specialNeedProxy != null && specialNeedProxy.isVipSong(
                        infomation.toResolvedSongInfo()
                    )
                ) {
                    QLog.i(TAG, "onHandleUrl, APK disable online play!")
                    return null
                }
                // 若有权限顺向执行即可
            }
        }

        // 顺向逻辑
        if (songInfo == null || (isPreload && !songInfo.canPlay())) {
            MLog.i(
                TAG, "onHandleUrl canPlay = " + (songInfo?.canPlay()) + ", and return null"
            )
            return null
        } else {
            // The encryption flag is set on infomation on every path past the null check, whether
            // the file is local or online.
            infomation.setNeedEncrypt(true)
            // This local check uses the path parameter, not infomation.filePath, and only when
            // isPlayLocal is true and the file exists.
            val exist = isPlayLocal && FileUtils.isFileExist(path)
            val info = AudioConfig.getOnlineMusicInfo(songInfo)
            bitrate = info.rate
            // A preload leaves the recorded play quality unchanged; only real playback records the
            // bitrate chosen by AudioConfig.
            if (!isPreload) MusicPlayerHelper.getInstance().setPlayQuality(bitrate)
            if (exist) {
                playUrl = path
                QLog.i(
                    TAG, "onHandleUrl, isPlayLocal local path: $path"
                )
            } else {
                playUrl = info.url
                // The query starts only for an online URL, with -1 as the bitrate and the preload
                // flag passed through.
                SongQueryManager.startSongQuery(songInfo, playUrl, -1, isPreload)

                QLog.i(
                    TAG,
                    "onHandleUrl: name:" + songInfo.songName + " return:" + info
                )
            }
            return playUrl
        }
    }

    /**
     * Returns the AudioConfig bitrate for the mapped song, or 96 when infomation is null or cannot
     * be mapped.
     */
    override fun getBitRate(infomation: SongInfomation?): Int {
        val songInfo = MusicPlayerHelper.getInstance().toSongInfo(infomation)
        return if (songInfo != null) {
            AudioConfig.getOnlineMusicInfo(songInfo).rate
        } else 96
    }

    /**
     * Reports cached for every input, including null.
     */
    override fun isCached(infomation: SongInfomation?): Boolean {
        return true
    }

    /**
     * Returns AudioConfig's size for the song at bitRate, widened to Long, or 0 when the song
     * cannot be mapped.
     */
    override fun getUrlExpireTime(infomation: SongInfomation?, bitRate: Int): Long {
        val songInfo = MusicPlayerHelper.getInstance().toSongInfo(infomation)
        if (songInfo == null) {
            MLog.i(TAG, "onHandleSongBitRateSize error songInfo == null")
            return 0
        }
        return AudioConfig.getSongSize(songInfo, bitRate).toLong()
    }

    companion object {
        private const val TAG = "HandleUrlInterfaceProxyImpl"
    }
}
