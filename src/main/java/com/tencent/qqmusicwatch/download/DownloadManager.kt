/*
 * Downloads songs for offline use one after another: it fetches a streaming URL for a song, hands
 * it to DownloadService, then re-encrypts the finished file with PayProcessor and keeps only the
 * encrypted copy. downloadSong checks the size limit, duplicates and the download right, then
 * either calls handleDownload directly or appends to pendingDownloadLists when downloadingBean
 * shows a download in progress. Each DownloadCallback outcome clears downloadingBean, drops the
 * song from the pending list and starts the head of that list, so the queue drains in order.
 * Pending, active and finished songs are stored together through saveDownloadingList and reloaded
 * in init, where each song's flags tell pending from finished.
 */
package com.tencent.qqmusicwatch.download

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadCallback
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadRequest
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadServiceListener
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.backend.frameworks.streaming.audio.crypto.PayEncrypt
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.FetchExtraParam
import com.tencent.blackkey.backend.frameworks.streaming.url.SongUrlManager
import com.tencent.blackkey.backend.frameworks.streaming.url.StreamProvider
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongFlagHelper
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceInfo
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.database.ApplicationDatabase
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.player.WatchAudioSchema
import com.tencent.qqmusicwatch.songinfo.SongInfoQuery
import com.tencent.qqmusicwatch.utils.ThreadUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.CopyOnWriteArrayList

/**
 * All state lives in this singleton and is touched from callers, from DownloadCallback methods,
 * from runnables handed to ThreadUtils and from the loader in init.
 */
object DownloadManager {
    /**
     * downloadSong refuses new requests once downloadedSongLists holds this many songs: with 20
     * finished songs the next request only shows cannot_download_more_song. Only finished songs
     * count toward it.
     */
    const val THRESOLD_DOWNLOAD_SONG = 20

    private const val TAG = "DownloadManager"
    /**
     * Buffer size for each read in encryptFile.
     */
    private const val ENCRYPT_BUF_SIZE = 8192

    /**
     * Resolved once when the object is first initialized; handleDownload treats a negative id from
     * its startDownload as a failed start.
     */
    @SuppressLint("StaticFieldLeak")
    private var downloadService = MusicApplication.get().getManager(DownloadService::class.java)

    /**
     * Non-null from a successful startDownload until the callback finishes or fails; downloadSong
     * uses it to choose between starting now and queuing, and onProgress writes progress and total
     * into it.
     */
    private var downloadingBean: DownloadBean? = null
    /**
     * At most one listener, which receives forwarded result, progress and unfinished events.
     */
    private var listener: DownloadServiceListener? = null

    /**
     * Songs waiting in arrival order; every path that starts the next download takes index 0.
     * Iterators see a snapshot, so the loops below do not throw ConcurrentModificationException if
     * the list changes meanwhile.
     */
    var pendingDownloadLists: CopyOnWriteArrayList<SongInfo> = CopyOnWriteArrayList<SongInfo>()
        private set
    /**
     * Songs whose download and encryption completed and whose flags were set to 1; init also fills
     * it from storage.
     */
    var downloadedSongLists: CopyOnWriteArrayList<SongInfo> = CopyOnWriteArrayList<SongInfo>()
        private set

    fun getDownloadingBean() = downloadingBean

    // Always clears the current download, whatever is passed in.
    fun setDownloadingBean(bean: DownloadBean?) {
        downloadingBean = null
    }

    fun setListener(listener: DownloadServiceListener?) {
        this.listener = listener
    }

    /**
     * Path the service writes the raw file to: download directory, separator, id, two literal
     * dollar signs, then type, e.g. id 123 and type 0 give <dir>/123$$0. handleDownload deletes
     * this file once encryption has run, whether or not it succeeded.
     */
    fun getDownloadName(id: Long, type: Int): String {
        return "${StorageUtils.getFileDownloadPath()}${File.separator}$id\$\$$type"
    }

    /**
     * Same name plus the extension separator and the PayEncrypt extension; this file's existence
     * is what downloadSong takes as already downloaded and what deleteDownloadSong removes.
     */
    fun getDownloadNameEncrypt(id: Long, type: Int): String =
        "${StorageUtils.getFileDownloadPath()}${File.separator}$id\$\$$type${org.apache.commons.io.FilenameUtils.EXTENSION_SEPARATOR_STR}${PayEncrypt.getPayEncryptFileExtension("0")}"

    /**
     * Duplicates are found by songId only, so a second request for a queued song just shows
     * song_downloading and leaves the queue unchanged.
     */
    private fun addToPendingList(info: SongInfo) {
        for (song in pendingDownloadLists) {
            if (song.songId == info.songId) {
                ThreadUtils.runOnMainThread {
                    Toast.makeText(MusicApplication.get(), R.string.song_downloading, Toast.LENGTH_SHORT).show()
                }
                return
            }
        }
        ThreadUtils.runOnMainThread {
            Toast.makeText(MusicApplication.get(), R.string.song_download_start, Toast.LENGTH_SHORT).show()
        }
        // Appended at the tail without starting anything; the song waits until the active download
        // ends or resumeDownload runs.
        pendingDownloadLists.add(info)
    }


    // Copies the downloaded file chunk by chunk through the pay encryption.
    private fun encryptFile(filePath: String, encryptFilePath: String) {
        // The output is opened first; if the input then can't be opened, the finally block still
        // closes it and onResult deletes the partial file.
        val output = FileOutputStream(encryptFilePath)
        var input: BufferedInputStream? = null
        try {
            input = BufferedInputStream(FileInputStream(filePath))
            val buf = ByteArray(ENCRYPT_BUF_SIZE)
            var readOffset = 0
            var readSize = 0
            while (-1 != readSize) {
                // A read may fill less than the buffer, so readSize, not the buffer length, is
                // passed on to encrypt and write.
                readSize = input.read(buf, 0, ENCRYPT_BUF_SIZE)
                if (readSize == -1) break
                // The bytes written come from buf itself, so encrypt works on it in place at
                // stream position readOffset; reads of 8192, 8192 and 3616 bytes give offsets 0,
                // 8192 and 16384.
                val result = PayProcessor.encrypt(readOffset, buf, readSize)
                // A negative result aborts the copy; onResult catches the exception and deletes
                // both files.
                if (result < 0) {
                    throw RuntimeException("encrypt error = $filePath to $encryptFilePath encryptResult:$result readOffSet:$readOffset")
                }
                output.write(buf, 0, readSize)
                readOffset += readSize
            }
        } finally {
            input?.close()
            output.close()
        }
    }

    private fun handleDownload(info: SongInfo) {
        // Builds normal-quality play arguments for the song; only their QQMusicStreamingExtraArgs
        // part is used to fetch the URL.
        val fetchArgs = WatchAudioSchema.createPlayArgs(
            MusicApplication.get(),
            WatchAudioSchema.buildFullUri(info, SongQuality.NORMAL),
            true
        )
        val qqmusicArgsGroup = fetchArgs.getExtra(QQMusicStreamingExtraArgs::class.java)
        // Without those arguments only song_fetching is shown: no state changes and the queue is
        // not advanced.
        if (qqmusicArgsGroup != null) {
            try {
                // fetch gives up after one failure with a 20 000 ms network read timeout; any
                // exception from here to startDownload lands in the catch below.
                val urlinfo = MusicApplication.get()
                    .getManager(SongUrlManager::class.java)
                    .fetch(qqmusicArgsGroup, FetchExtraParam(maxFailCount = 1, netReadTimeout = 20 * 1000), true)
                // The StreamProvider key is prefixed to the fetched URL, and that string becomes
                // the download request.
                var dataSourceInfo =
                    DataSourceInfo(
                        Uri.parse(
                            MusicApplication.get().getManager(StreamProvider::class.java).key + urlinfo.getUrlByNet()
                        ), null
                    )

                val request = DownloadRequest(dataSourceInfo.uri.toString())
                val callback = object : DownloadCallback() {
                    override fun onResult(returnCode: Int, flag: Int, flag2: Int, data: Bundle?) {
                        Logger.d(TAG, "download finish : $data")
                        // The callback looks for the raw file at the path given to startDownload
                        // rather than reading it from data.
                        val filePath = getDownloadName(info.songId, SongType.NORMAL.value)
                        val file = File(filePath)
                        // A missing file is reported through onError with the same codes, so the
                        // queue still advances.
                        if (!file.exists()) {
                            Logger.e(TAG, file.path + " not exist!!!")
                            onError(returnCode, flag, flag2, data)
                            return
                        }
                        val encryptPath = getDownloadNameEncrypt(info.songId, SongType.NORMAL.value)
                        try {
                            encryptFile(file.path, encryptPath)
                        } catch (e: Exception) {
                            Logger.e(TAG, "encrypt fail: $e")
                            File(encryptPath).delete()
                            file.delete()
                            onError(returnCode, flag, flag2, data)
                            return
                        }
                        // Only the encrypted copy is kept.
                        file.delete()

                        // Flag 1 marks the song as finished, so init restores it into
                        // downloadedSongLists.
                        info.setFlags(1)
                        downloadedSongLists.add(info)
                        // Removal is by equality; a song started directly from downloadSong was
                        // never in this list, so nothing is removed then.
                        pendingDownloadLists.remove(info)

                        // Clearing first lets the next handleDownload set a new bean; the save
                        // runs after that, so the stored list includes the song just started.
                        setDownloadingBean(null)
                        if (pendingDownloadLists.size > 0) {
                            handleDownload(pendingDownloadLists[0])
                        }
                        saveDownloadingList()
                        listener?.onResult(returnCode, flag, flag2, data)
                    }

                    override fun onProgress(args: Bundle?, max: Long, progress: Long): Boolean {
                        // Writes into the current bean, which handleDownload assigns after
                        // startDownload returns.
                        downloadingBean!!.let {
                            it.progress = progress
                            it.total = max
                        }
                        // The listener receives progress before max, the reverse of this method's
                        // parameter order.
                        listener?.onProgress(args, progress, max)
                        return true
                    }

                    override fun onError(errorCode: Int, httpCode: Int, detailCode: Int, data: Bundle?) {
                        Logger.e(TAG, "download fail $data")
                        ThreadUtils.runOnMainThread {
                            Toast.makeText(MusicApplication.get(), R.string.song_download_fail, Toast.LENGTH_SHORT)
                                .show()
                        }
                        // A failed song joins neither list, so it is not stored or restored later.
                        pendingDownloadLists.remove(info)
                        setDownloadingBean(null)
                        if (pendingDownloadLists.size > 0) {
                            handleDownload(pendingDownloadLists[0])
                        }
                        saveDownloadingList()
                        listener?.onUnFinish(errorCode, httpCode, detailCode, data)
                    }
                }
                // The service writes to the plain path; encryption happens in onResult.
                val id = downloadService.startDownload(
                    request,
                    getDownloadName(
                        info.songId,
                        SongType.NORMAL.value
                    ), callback
                )
                Logger.d(TAG, "start download " + info.songId + ", id = " + id)
                // No DownloadBean is created on a failed start, so downloadingBean stays null.
                if (id < 0) {
                    ThreadUtils.runOnMainThread {
                        Toast.makeText(
                            MusicApplication.get(),
                            R.string.song_download_fail,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    return
                }
                // Progress and total start at 0 and are filled by onProgress.
                downloadingBean =
                    DownloadBean(
                        info.songId,
                        SongQuality.NORMAL.value,
                        0L,
                        0L,
                        info,
                        callback
                    )
                ThreadUtils.runOnMainThread {
                    Toast.makeText(
                        MusicApplication.get(),
                        R.string.song_download_start,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                // Failure cleanup runs on the main thread: drop the song, clear the bean, save,
                // then start the next pending song.
                ThreadUtils.runOnMainThread {
                    Toast.makeText(
                        MusicApplication.get(),
                        R.string.song_download_no_right,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    pendingDownloadLists.remove(info)
                    setDownloadingBean(null)
                    saveDownloadingList()
                    if (pendingDownloadLists.size > 0) {
                        handleDownload(pendingDownloadLists[0])
                    }
                }
            }
        } else {
            ThreadUtils.runOnMainThread {
                Toast.makeText(
                    MusicApplication.get(),
                    R.string.song_fetching,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Stores one combined list of pending songs, the active song, then finished songs; the flags
     * in each SongInfo are what separate them on reload.
     */
    private fun saveDownloadingList() {
        ArrayList<SongInfo>().apply {
            addAll(pendingDownloadLists)
            downloadingBean?.let {
                add(it.songInfo)
            }
            addAll(downloadedSongLists)
            ApplicationDatabase.saveDownloadSong(this)
        }
    }

    /**
     * Only the encrypted file and the downloaded entry are removed; a pending or active download
     * of the same id continues.
     */
    fun deleteDownloadSong(songId: Long) {
        Logger.d(TAG, "delete download song : $songId")
        val filePath = getDownloadNameEncrypt(songId, SongType.NORMAL.value)
        val file = File(filePath)
        file.delete()
        // Removing inside the loop works because iteration runs over a snapshot; break stops after
        // the first match.
        for (song in downloadedSongLists) {
            if (song.songId == songId) {
                downloadedSongLists.remove(song)
                break
            }
        }
        saveDownloadingList()
    }

    /**
     * Returns true once a request passes the first checks; when the lyric is empty the right check
     * runs later in onFound, so true does not mean the download started.
     */
    fun downloadSong(): Boolean {
        if (downloadedSongLists.size >= THRESOLD_DOWNLOAD_SONG) {
            Toast.makeText(
                MusicApplication.get(),
                R.string.cannot_download_more_song,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        val info = MusicListManager.getCurrentSong()
        if (info != null) {
            // Compares only with the active song; a song already queued is caught by
            // addToPendingList. With no active download the comparison is against -1L.
            if ((downloadingBean?.songId ?: -1L) == info.songId) {
                ThreadUtils.runOnMainThread {
                    Toast.makeText(
                        MusicApplication.get(),
                        R.string.song_downloading,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                return false
            }
            val filePath = getDownloadNameEncrypt(info.songId, SongType.NORMAL.value)
            if (File(filePath).exists()) {
                ThreadUtils.runOnMainThread {
                    Toast.makeText(
                        MusicApplication.get(),
                        R.string.song_already_downloaded,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return false
            }
            var songInfo: SongInfo? = info
            // An empty lyric makes the song info get fetched again before rights are checked;
            // SongInfoQuery replies through the listener below.
            if (TextUtils.isEmpty(info.lyric)) {
                SongInfoQuery.querySongInfo(
                    info.songId,
                    SongType.NORMAL.value,
                    object : SongInfoQuery.SongLookupListener {
                        override fun onNotFound(songId: Long) {
                            Logger.e(TAG, "onError, songid = $songId")
                            ThreadUtils.runOnMainThread {
                                Toast.makeText(
                                    MusicApplication.get(),
                                    R.string.song_download_fail,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        // The info parameter shadows the outer one, so the freshly fetched
                        // SongInfo is what gets checked and queued.
                        override fun onFound(songId: Long, info: SongInfo?) {
                            if (null != info) {
                                Logger.d(TAG, "[downloadSong] onSuccess songId: " + info.songId)
                                Logger.d(
                                    TAG,
                                    "[downloadSong] onSuccess songSwitch: " + info.songQuality
                                )
                                // The download right comes from SongFlagHelper.isFlag32Or16Or64Set
                                // on songQuality; without it nothing is queued.
                                val canDownload =
                                    SongFlagHelper.isFlag32Or16Or64Set(info.songQuality)
                                Logger.d(TAG, "[downloadSong] onSuccess canDownload: $canDownload")
                                val dgInfo = info
                                if (!canDownload) {
                                    Logger.d(TAG, "can not download song!!")
                                    ThreadUtils.runOnMainThread {
                                        Toast.makeText(
                                            MusicApplication.get(),
                                            R.string.song_download_no_right,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                    return
                                }
                                // Starts now when nothing is active, otherwise queues.
                                if (downloadingBean != null) {
                                    addToPendingList(dgInfo)
                                } else {
                                    handleDownload(dgInfo)
                                }
                                saveDownloadingList()
                                return
                            }
                            Logger.e(TAG, "onSuccess, info is null")
                        }
                    }
                )
            } else {
                // Same right check, done on the current song's own info.
                val canDownload = SongFlagHelper.isFlag32Or16Or64Set(info.songQuality)
                if (!canDownload) {
                    Logger.d(TAG, "can not download song!!")
                    ThreadUtils.runOnMainThread {
                        Toast.makeText(
                            MusicApplication.get(),
                            R.string.song_download_no_right,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    return false
                }
                // songInfo was set to the non-null info above, so the !! calls below hold.
                val dgInfo = songInfo
                if (downloadingBean != null) {
                    addToPendingList(dgInfo!!)
                } else {
                    handleDownload(dgInfo!!)
                }
                saveDownloadingList()
            }
            return true
        }
        // Reached only when there is no current song.
        ThreadUtils.runOnMainThread {
            Toast.makeText(
                MusicApplication.get(),
                R.string.no_download_song,
                Toast.LENGTH_SHORT
            ).show()
        }
        return false
    }

    /**
     * Starts the queue head only when nothing is active, for example after init has restored
     * pending songs.
     */
    fun resumeDownload() {
        if (pendingDownloadLists.size > 0 && downloadingBean == null) {
            Logger.d("DownloadingActivity", "resumeDownload()->Size: " + pendingDownloadLists.size)
            handleDownload(pendingDownloadLists[0])
        }
    }

    init {
        // Restores stored songs: state 0 is still pending, anything else is downloaded.
        ThreadUtils.runOnBgThread {
            // getDownload may return null, in which case both lists stay empty.
            val tmpList = ApplicationDatabase.getDownload()
            if (tmpList != null) {
                for (info in tmpList) {
                    // Flags 0 means the song is still pending; a finished download set them to 1.
                    if (info.getFlags() == 0) {
                        pendingDownloadLists.add(info)
                    } else {
                        downloadedSongLists.add(info)
                    }
                }
            }
        }
    }
}
