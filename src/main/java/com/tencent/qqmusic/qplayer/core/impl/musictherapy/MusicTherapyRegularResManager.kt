/*
 * Downloads and caches the audio for one music therapy item, its white noise files and its songs,
 * under a folder for that item in the app cache directory, and turns them into string lists a
 * player can consume. prepareRes handles white noise first and songs second, and an empty white
 * noise result stops it before any song is fetched. Each resource gets a local name derived from
 * its URL and is reused if that file already exists; otherwise it is fetched through the shared
 * downloader, behind a suspending wrapper that resumes with a status. White noise entries become
 * local paths, while song entries become JSON of RegularPlayInfo.
 */
package com.tencent.qqmusic.qplayer.core.impl.musictherapy

import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.module.common.file.MD5Util
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyStatus
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyTrackData
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyItem
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapySongInfo
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyWhiteNoise
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.download.QZDownloaderManager
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicsdk.musictherapy.RegularPlayInfo
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusiccommon.storage.Util4File
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal object MusicTherapyRegularResManager {
    private const val TAG = "MusicTherapyRegularResManager"

    /**
     * Lazy, so the context is first read on first use. The trailing separator lets callers append
     * subfolders and file names directly.
     */
    private val musicTherapyPath: String by lazy {
        "${UtilContext.getContext().cacheDir.absolutePath}${File.separator}music_therapy${File.separator}"
    }

    private const val WHITE_NOISE_DIR = "white_noise"
    private const val SONG_DIR = "song"

    /**
     * Suspends until the open API module's callback delivers the response, then returns that
     * response unchanged.
     */
    internal suspend fun fetchMusicTherapyTrack(id: Int): OpenApiResponse<MusicTherapyTrackData> {
        return suspendCoroutine { cont ->
            Global.getOpenApiModule().fetchMusicTherapyTrack(id) { resp ->
                cont.resume(resp)
            }
        }
    }

    internal suspend fun prepareRes(
        item: TherapyItem,
        therapySongInfoList: ArrayList<TherapySongInfo>
    ): Pair<ArrayList<String>, ArrayList<String>> {
        // For example, item id 7 gives "<cache>/music_therapy/7/", with the white noise and song
        // folders beneath it.
        val currentMusicTherapyPath = musicTherapyPath + item.id + File.separator
        val prepareWhiteNoiseResResult = prepareWhiteNoiseRes(
            currentMusicTherapyPath + WHITE_NOISE_DIR + File.separator,
            item.whiteVoiceList
        )
        QLog.logDebug(TAG, "prepareRes prepareWhiteNoiseResResult = ${prepareWhiteNoiseResResult.size}")
        // A pair of two empty lists is how failure reaches the caller. An item with no white noise
        // entries also ends here.
        if (prepareWhiteNoiseResResult.isEmpty()) {
            QLog.logError(TAG, "prepareRes prepareWhiteNoiseResResult isEmpty")
            return Pair(arrayListOf(), arrayListOf())
        }

        val prepareSongResResult =
            prepareSongRes(therapySongInfoList, currentMusicTherapyPath + SONG_DIR + File.separator)
        QLog.logDebug(TAG, "prepareRes prepareSongRes = ${prepareSongResResult.size}")
        // This branch is only reached when the input song list is empty, because a failed song
        // download still adds an entry.
        if (prepareSongResResult.isEmpty()) {
            QLog.logError(TAG, "prepareRes prepareSongResResult isEmpty")
            return Pair(arrayListOf(), arrayListOf())
        }

        return Pair(prepareWhiteNoiseResResult, prepareSongResResult)
    }

    private suspend fun prepareSongRes(therapySongInfoList: ArrayList<TherapySongInfo>, downloadDir: String): ArrayList<String> {
        val activeSongResult = arrayListOf<String>()
        if (therapySongInfoList.isEmpty()) {
            SDKLog.logError(TAG, "prepareSongRes therapySongInfoList isEmpty")
            return activeSongResult
        }

        for (therapySongInfo in therapySongInfoList) {
            var result = ""
            // The existence check here passes no md5, so an existing file is reused without
            // verification.
            var downloadFilePath = downloadDir + getFileName(therapySongInfo.playUrl)
            if (!isValidFile(downloadFilePath)) {
                if (download(therapySongInfo.playUrl, downloadFilePath) != MusicTherapyStatus.SUCCESS) {
                    QLog.logDebug(TAG, "prepareSongRes error url = ${therapySongInfo.playUrl}")
                    // A failed song is kept with an empty playUrl rather than dropped, so the
                    // output has one entry per input song.
                    downloadFilePath = ""
                }
            }
            result = GsonHelper.safeObjectToJson(
                RegularPlayInfo(
                    playUrl = downloadFilePath,
                    volumeGain = therapySongInfo.volumeGain ?: 0.0,
                    volumePeak = therapySongInfo.volumePeak ?: 0.0
                )
            )
            activeSongResult.add(result)
        }
        return activeSongResult
    }

    private suspend fun prepareWhiteNoiseRes(downloadDir: String, whiteNoiseList: List<TherapyWhiteNoise>): ArrayList<String> {
        val activeWhiteNoise = arrayListOf<String>()
        // Holds the current URL only so the error log can name it.
        var downloadFilePath = ""

        for (whiteNoiseFile in whiteNoiseList) {
            downloadFilePath = whiteNoiseFile.noiseFile.fileUrl
            val whiteNoisePath = downloadDir + getFileName(whiteNoiseFile.noiseFile.fileUrl)
            // An existing file is accepted without an md5 check; only fresh downloads are verified
            // against noiseFile.md5.
            if (isValidFile(whiteNoisePath)) {
                activeWhiteNoise.add(whiteNoisePath)
                continue
            }
            if (download(whiteNoiseFile.noiseFile.fileUrl, whiteNoisePath, whiteNoiseFile.noiseFile.md5) == MusicTherapyStatus.SUCCESS) {
                activeWhiteNoise.add(whiteNoisePath)
                continue
            }
            QLog.logError(TAG, "prepareWhiteNoiseRes error url = $downloadFilePath")
            // A single failed file discards every path gathered so far, so prepareRes fails for
            // the whole item.
            return arrayListOf()
        }
        return activeWhiteNoise
    }

    private fun getFileName(url: String): String {
        var length = -1
        var result = ""
        val start = url.indexOf('/') + 2
        for (i in url.indices) {
            if (url[i] == '?') {
                length = i
                break
            }
        }
        try {
            if (length < 0) {
                result = url.substring(start)
                QLog.logDebug(TAG, "getFileName = $result")
            } else {
                result = url.substring(start, length)
                QLog.logDebug(TAG, "getFileName with end = $result")
            }
        } catch (exception: Exception) {
            MethodCallLogger.logException(
                exception,
                "com/tencent/qqmusic/qplayer/core/impl/musictherapy/MusicTherapyRegularResManager",
                "getFileName"
            )
            result = url.hashCode().toString()
        }
        return result
    }

    /**
     * With an empty md5 only existence is checked; otherwise the file's computed MD5 must equal it
     * exactly.
     */
    private fun isValidFile(path: String, md5: String = ""): Boolean {
        val file = File(path)
        return when {
            !file.exists() -> false
            md5.isEmpty() -> true
            md5 == MD5Util.computeFileMd5(file) -> true
            else -> false
        }
    }

    /**
     * 使用QzDownloader
     */
    private suspend fun download(url: String, path: String, md5: String = ""): MusicTherapyStatus {
        // Suspends until the downloader calls back. Success and failure each resume once with a
        // status, and progress reports are ignored.
        return suspendCoroutine { block ->
            QZDownloaderManager.getDownloader().download(url, path, object : Downloader.DownloadListener() {
                override fun onDownloadSucceed(downloadUrl: String?, result: DownloadResult?) {
                    // Re-checks the written file, against md5 when one was given, because a
                    // reported success alone is not trusted.
                    val isFileExists = isValidFile(path, md5)
                    QLog.logDebug(TAG, "download onDownloadSucceed result = $result, isFileExists = $isFileExists， downloadFilePath = $path")
                    if (isFileExists) {
                        block.resume(MusicTherapyStatus.SUCCESS)
                    } else {
                        // Deletes the mismatching file so that a later isValidFile call without
                        // md5 does not accept it.
                        Util4File.deleteFileByPath(path)
                        block.resume(MusicTherapyStatus.RESOURCE_VERIFY_FAILED)
                    }
                }

                override fun onDownloadFailed(downloadUrl: String?, result: DownloadResult?) {
                    QLog.logDebug(TAG, "download onDownloadFailed result = $result")
                    Util4File.deleteFileByPath(path)
                    // The downloader's status code, or null when absent, is carried in the failure
                    // message.
                    block.resume(MusicTherapyStatus.FAILURE.withMsg("下载失败：${result?.status?.code}"))
                }

                override fun onDownloadProgress(downloadUrl: String?, totalSize: Long, downloadedSize: Long, speed: Long) {
                }
            })
        }
    }
}
