/*
 * Plays one audio file named by a link, first downloading it into the app cache when no local copy
 * exists, and reports the play to a server once. play, pause, resume and stop share a playState
 * integer that is changed under the instance monitor. The download callback checks that state
 * before it starts playback, so a pause or stop during the download keeps the file from playing.
 * Playback goes through the shared LinkSongPlayManager, and both its events and the download
 * events reach the caller through eventListener, which also starts the report.
 */
package com.tencent.qqmusic.qplayer.core.voiceplay

import android.util.Log
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.FileUtils
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.core.download.QZDownloaderManager
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult
import java.io.File
import kotlinx.coroutines.delay

/**
 * link is both the download source and, once its query and directories are cut off, the local file
 * name; songMid and ugcId are only sent by reportPlay, which returns early if either is null.
 */
class AICoverLinkPlayer(val link: String, val songMid: String?, val ugcId: String?) {
    private val TAG = "AICoverLinkPlayer"

    //当前正在下载 state =3
    //当前正在播放 state =4
    //当前暂停 state =5
    //当前空闲 state = 0
    //停止 state = 6
    private var hasHandledEnd = false
    private var playState = 0;

    val downloadPath by lazy {
        UtilContext.getContext().cacheDir.absolutePath + File.separator + "ai_voice" + File.separator
    }

    var downloadTaskId = 0;
    /**
     * The download is written to this "_bak" path, for example ".../ai_voice/song.m4a_bak", and
     * the success callback renames it to the plain name that play checks with exists().
     */
    private val tempFilePath: String = buildLocalPath(link) + "_bak"
    private val filePath: String = buildLocalPath(link)
    private var playListener: PlayEventListener? = null
    /**
     * Forwards each event to whatever playListener holds at that moment, so a later play(listener)
     * redirects all events after it.
     */
    private val eventListener = object : PlayEventListener {
        override fun onDownloadSuccess(id: String?, result: DownloadResult?) {
            playListener?.onDownloadSuccess(id, result)
        }

        override fun onDownloadFailed(id: String?, result: DownloadResult?) {
            playListener?.onDownloadFailed(id, result)
        }

        override fun onDownloadProgress(
            id: String?, current: Long, total: Long, percent: Long
        ) {
            playListener?.onDownloadProgress(id, current, total, percent)
        }

        override fun onProgressChanged(current: Int, total: Int) {
            playListener?.onProgressChanged(current, total)
        }

        override fun onPlayStateChange(state: Int) {
            playListener?.onPlayStateChange(state)
            if (state == 4 && !hasHandledEnd) {
                reportPlay()
                hasHandledEnd = true
            }
        }
    }

    private fun toFileName(url: String): String {
        // Example: a link ending in "a/b/song.m4a?t=1" gives "song.m4a"; the query is cut first so
        // a slash inside it cannot change the name.
        return url.substringBefore("?").substringAfterLast("/")
    }

    private fun buildLocalPath(url: String): String = downloadPath + toFileName(url)

    fun play(listener: PlayEventListener? = null) {
        MLog.info(
            TAG, "begin play link is $link  songMid is  $songMid ugcId is  $ugcId  listener is $listener" +
                    " state=$playState"
        )
        // Resetting to 0 clears a leftover 6 from an earlier stop, so only a pause or stop that
        // comes after this line can cancel playback of this download.
        playState = 0;
        playListener = listener
        val downloadF = File(filePath)
        if (downloadF.exists()) {
            MLog.info(TAG, "file exit begin play $link")
            synchronized(this) {
                LinkSongPlayManager.startPlay(filePath, eventListener)
                playState = 4
            }
        } else {
            downloadTaskId = QZDownloaderManager.getDownloader().download(
                link,
                tempFilePath,
                object : com.tencent.qqmusic.qzdownloader.downloader.Downloader.DownloadListener() {
                    override fun onDownloadSucceed(job: String?, result: DownloadResult?) {
                        FileUtils.renameFile(tempFilePath, toFileName(link))
                        MLog.info(TAG, "download end begin play $link")
                        eventListener.onDownloadSuccess(link, result)
                        // The test and startPlay run under the monitor so a concurrent pause or
                        // stop cannot fall between them; any state other than 3 means playback was
                        // paused or stopped during the download, and the call only logs.
                        synchronized(this@AICoverLinkPlayer) {
                            if (playState == 3) {
                                LinkSongPlayManager.startPlay(filePath, eventListener)
                                playState = 4
                            } else {
                                MLog.info(TAG, "download end but not need play state=$playState")
                            }

                        }
                    }

                    override fun onDownloadFailed(job: String?, result: DownloadResult?) {
                        MLog.info(TAG, "onDownloadFailed:$job, $result")
                        eventListener.onDownloadFailed(link, result)
                    }

                    override fun onDownloadProgress(
                        job: String?, current: Long, total: Long, percent: Long
                    ) {
                        eventListener.onDownloadProgress(link, current, total, percent)
                    }
                })
            synchronized(this) {
                MLog.info(TAG, "begin download stats is $playState")
                // A pause or stop made while download was being called left 6; it becomes 0 so the
                // callback will not start playback, and otherwise the state becomes 3.
                if (playState == 6) {
                    playState = 0
                } else {
                    playState = 3
                }
            }

        }

    }

    fun resume() {
        synchronized(this) {
            MLog.info(TAG, "resume state=$playState")
            if (playState == 5) {
                LinkSongPlayManager.pausePlay()
                playState = 4
            } else {
                playState = 0
                // play also synchronizes on this; JVM monitors are reentrant, so calling it while
                // holding the lock does not deadlock, and the current listener is passed back in.
                play(playListener)
            }
        }
    }

    fun stop() {
        synchronized(this) {
            MLog.info(TAG, "stop")
            LinkSongPlayManager.release()
            playState = 6
        }
    }

    fun pause() {
        synchronized(this) {
            // Before playback starts (idle or downloading) there is nothing to stop, so 6 is set,
            // which stops the download callback from starting playback; from 4 or 5 the manager is
            // stopped and the state becomes 5.
            if (playState == 0 || playState == 3) {
                playState = 6
            } else {
                if (playState == 6) {
                    MLog.info(TAG, "stop state can not pause")
                } else {
                    MLog.info(TAG, "pause when begin play")
                    LinkSongPlayManager.stopPlay()
                    playState = 5
                }

            }
        }

    }

    private fun reportPlay() {
        if (songMid == null || ugcId == null) {
            return
        }
        // Runs in a background coroutine; the second lambda receives a Throwable and only logs its
        // stack trace.
        NetworkClient.launchOnBg({
            //重试三次 失败就作罢
            val delayTime = 100;
            for (i in 1..3) {
                val request = BaseOPIPostRequestBuilder()
                    .setCmd("fcg_report_play_info.fcg")
                    .apply {
                        setKV("song_mid", songMid)
                        setKV("ugc_id", ugcId)
                    }
                    .build()

                val result = NetworkClient.fetchResponse<BaseResponse>(
                    request, "AICoverLinkPlayer_report", UrlConfig.selectApiUrl(
                        Global.logEnabled, Global.clientTag
                    ), false, true
                )

                MLog.info(TAG, "report result ${result.ret} ${result.errorMsg} retry num is $i")
                if (result.isSuccess) {
                    break;
                }
                // The delay grows with each failed attempt: after attempts 1, 2 and 3 it waits
                // 100, 200 and 300 ms, while a successful response breaks out before any wait.
                delay((i * delayTime).toLong())
            }
        }, {
            MLog.info(TAG, "report result ${Log.getStackTraceString(it)}")
        })
    }

    fun getPlayPosition(milliSecond: Int): Int {
        return LinkSongPlayManager.seekTo(milliSecond);
    }

    /**
     * 播放及下载事件监听接口
     */
    interface PlayEventListener : OnRegularPlayerStateListener {
        /**
         *  download 成功
         */
        fun onDownloadSuccess(id: String?, result: DownloadResult?)

        /**
         * download 失败
         */
        fun onDownloadFailed(id: String?, result: DownloadResult?)

        /**
         * download 进度
         */
        fun onDownloadProgress(id: String?, current: Long, total: Long, percent: Long)

    }


}
