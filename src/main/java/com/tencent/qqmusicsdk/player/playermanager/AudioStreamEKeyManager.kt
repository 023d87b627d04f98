/*
 * Keeps a per-file decryption key (eKey) and song identity for mgg/mflac audio files, in a store
 * chosen by file type. First-piece and cache files use two SharedPreferences stores keyed by path.
 * Download and other files get a tail record appended to the file itself, and an in-memory cache
 * holds the parsed result. A tail record is the content bytes, then a 4-byte big-endian content
 * length, then a 4-character tag, and readFileInfoFromFileTail reads it backwards from the end of
 * the file. When a caller passes no FileType, the type comes from matching the path against three
 * lazily read root directories.
 */
package com.tencent.qqmusicsdk.player.playermanager

import android.content.Context
import android.content.SharedPreferences
import com.tencent.config.FileConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.FileUtils
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.protocol.SongInfomation
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.ConcurrentHashMap

/**
 * Singleton, so the SharedPreferences handles, root paths and fileInfoCache are shared by every
 * caller in the process.
 */
object AudioStreamEKeyManager {
    private const val TAG = "AudioStreamEKeyManager"

    /**
     * 第一片缓存根目录
     */
    private val firstPieceRootPath: String? by lazy {
        PlaybackModuleStorageProvider.getTempPath()
    }

    /**
     * 缓存歌曲根目录
     */
    private val cacheSongRootPath: String? by lazy {
        PlaybackModuleStorageProvider.getDownloadPath()
    }

    /**
     * 下载歌曲根目录
     */
    private val downloadSongRootPath: String? by lazy {
        // Resolved from getLyricPath(); getFileTypeFromPath treats any path starting with it as
        // TYPE_DOWNLOAD_SONG.
        PlaybackModuleStorageProvider.getLyricPath()
    }


    /**
     * Each tag is 4 ASCII characters, so its bytes fill exactly tagSize. qTag ends records written
     * by appendEKeyToFileTail, and sTag ends records from appendSongInfoToDownloadFileTail.
     */
    private const val qTag = "QTag"
    private const val sTag = "STag"

    /**
     * No method in this object writes this tag, but readFileInfoFromFileTail still recognises it
     * and takes its whole content as the eKey.
     */
    private const val eKeyTag = "eKey"

    private const val tagSize = 4 // qTag sTag eKey
    /**
     * Written with ByteUtil.intToBytesBE, so every tail record adds 8 bytes on top of its content.
     */
    private const val lengthFieldSize = 4

    private const val firstPieceSpName = "FIRST_PIECE_EKEY_SP"
    private const val cacheSongSpName = "CACHE_SONG_EKEY_SP" // 通过filePath查找
    private const val p2pCacheSongSpName = "P2P_CACHE_SONG_SP_NAME"
    /**
     * Maps file path to eKey for TYPE_FIRST_PIECE files.
     */
    private val firstPieceSp: SharedPreferences? by lazy {
        UtilContext.getContext().getSharedPreferences(firstPieceSpName, Context.MODE_PRIVATE)
    }
    /**
     * Maps file path to eKey for TYPE_CACHE_SONG files.
     */
    private val cacheSongSp: SharedPreferences? by lazy {
        UtilContext.getContext().getSharedPreferences(cacheSongSpName, Context.MODE_PRIVATE)
    }

    /**
     * Held only in memory, so it is empty after a process restart, and the first lookup of each
     * file then re-reads its tail.
     */
    private var fileInfoCache: EKeyEncryptFileInfoCache? = EKeyEncryptFileInfoCache()

    /**
     * The first two types go to SharedPreferences; TYPE_DOWNLOAD_SONG and TYPE_OTHER share the
     * tail-record and memory-cache path.
     */
    enum class FileType {
        TYPE_FIRST_PIECE,
        TYPE_CACHE_SONG,
        TYPE_DOWNLOAD_SONG,
        TYPE_OTHER
    }

    /**
     * String templates read the lazy properties, so all three root paths are resolved as soon as
     * the object is first initialised.
     */
    init {
        MLog.d(
            TAG,
            "firstPieceRootPath $firstPieceRootPath" + "\n" +
                    "cacheSongRootPath $cacheSongRootPath" + "\n " +
                    "downloadSongRootPath$downloadSongRootPath"
        )
    }

    /**
     * 在文件尾追加eKey
     *
     * @param filePath
     * @param eKey
     */
    private fun appendEKeyToFileTail(songInfo: SongInfomation?, filePath: String?, eKey: String): Int {
        // A return of 0 means nothing was appended.
        if (filePath == null || filePath.isEmpty() || eKey.isEmpty()) {
            MLog.i(TAG, "addEKeyToFileTail wrong param filePath = $filePath eKey length = ${eKey.length}")
            return 0
        }
        // Any file other than mgg/mflac is left untouched and reports 0.
        if (!FileConfig.isMggOrMflac(filePath)) return 0
        var fos: FileOutputStream? = null
        try {
            // Opened in append mode, so the record lands after the existing bytes. Calling this
            // twice leaves two records, and only the last one is found by
            // readFileInfoFromFileTail.
            fos = FileOutputStream(filePath, true)
            // eKey格式：eKeyContent eKeyContentLength 4字节长度表示的eKey内容长度 + "QTag" 4字节TAG
            val eKeyContent = buildEKeyContent(songInfo, eKey)
            val eKeyContentBytes = eKeyContent.toByteArray()
            val eKeyContentLengthBytes = ByteUtil.intToBytesBE(eKeyContent.length)
            val tagBytes = qTag.toByteArray()
            fos.write(eKeyContentBytes)
            fos.write(eKeyContentLengthBytes)
            fos.write(tagBytes)
            // Example: a 20-character eKey with id 123 and type 1 gives 26 characters of content
            // and returns 4 + 4 + 26 = 34.
            return tagSize + lengthFieldSize + eKeyContent.length
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicsdk/player/playermanager/AudioStreamEKeyManager",
                "addFileInfoToFileTail"
            )
            MLog.i(TAG, "addEKeyToFileTail exception e = $e")
        } finally {
            Util4File.closeQuietly(fos)
        }
        // Reached only after an exception was caught.
        return 0
    }

    /**
     * 将歌曲信息写入已下载文件
     *
     * @param songInfo  歌曲信息
     * @param filePath  文件路径
     * @param bitRate  品质
     */
    fun appendSongInfoToDownloadFileTail(songInfo: SongInfomation?, filePath: String?, bitRate: Int): Int {
        if (filePath.isNullOrEmpty()) {
            MLog.i(TAG, "addSongInfoToDownloadFileTail wrong param filePath is null")
            return 0
        }

        val ext = FileUtils.getExtName(filePath)
        // Only extensions ending in one of endsWithAnyExt's default suffixes get a song info tag;
        // case is ignored.
        if (!endsWithAnyExt(ext!!))
            return 0

        MLog.v(TAG, "addSongInfoToDownloadFileTail songInfo = ${songInfo?.name}, path: $filePath")

        var fos: FileOutputStream? = null
        try {
            // The file is opened before the content is built, so an empty tag opens and closes the
            // file without writing anything.
            fos = FileOutputStream(filePath, true)
            val songInfoTagContent = buildSongInfoTag(songInfo, bitRate)
            // Content is empty when songInfo is null or neither mid is available. The early return
            // still runs the finally block that closes the stream.
            if (songInfoTagContent.isEmpty()) return 0
            val songInfoTagContentBytes = songInfoTagContent.toByteArray()
            val songInfoTagContentLengthBytes = ByteUtil.intToBytesBE(songInfoTagContent.length)
            val tagBytes = sTag.toByteArray()
            fos.write(songInfoTagContentBytes)
            fos.write(songInfoTagContentLengthBytes)
            fos.write(tagBytes)
            // Example: id 123, type 1 and a 14-character mid give "123,1," plus the mid, which is
            // 20 characters, and the method returns 28.
            return tagSize + lengthFieldSize + songInfoTagContent.length
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicsdk/player/playermanager/AudioStreamEKeyManager",
                "addSongInfoToDownloadFileTail"
            )
            MLog.i(TAG, "setDownloadFileEKey exception e = $e")
        } finally {
            Util4File.closeQuietly(fos)
        }
        return 0
    }

    /**
     * 检查文件扩展名是否匹配
     *
     * @param extName
     * @return
     */
    fun endsWithAnyExt(
        extName: String,
        vararg fileExts: String = arrayOf(
            ".mgg0",
            ".mgg1",
            ".mgg2",
            ".mflac0",
            ".mflac1",
            ".mdolby",
            ".mflac2",
            ".mflac3",
            ".mflac4",
            ".mflac5"
        )
    ): Boolean {
        // Returns on the first suffix that matches. An explicitly passed empty fileExts always
        // gives false.
        for (ext in fileExts) {
            if (extName.endsWith(ext, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * 获取缓存歌曲根目录
     *
     * @return
     */
    @JvmName("getCacheSongRootPathValue")
    private fun getCacheSongRootPath(): String? {
        return cacheSongRootPath
    }

    /**
     * 获取下载歌曲根目录
     *
     * @return
     */
    @JvmName("getDownloadSongRootPathValue")
    private fun getDownloadSongRootPath(): String? {
        return downloadSongRootPath
    }

    /**
     * 获取文件eKey
     *
     * @param filePath
     * @param fileType
     * @return
     */
    fun getFileEKey(filePath: String?, fileType: FileType?): String? {
        // A null or empty path returns null before any store is touched.
        if (filePath.isNullOrEmpty()) {
            MLog.i(TAG, "getFileEKey filePath is empty!")
            return null
        }

        // 未指定fileType，则根据文件路径判断fileType
        val realFileType = fileType ?: getFileTypeFromPath(filePath)

        var eKey: String? = null
        try {
            when (realFileType) {
                // SharedPreferences returns the "" default when the path has no entry, so an
                // unknown first-piece file yields an empty string, not null.
                FileType.TYPE_FIRST_PIECE -> eKey = firstPieceSp?.getString(filePath, "")
                // Same rule as above: a cache file with no entry gives "".
                FileType.TYPE_CACHE_SONG -> eKey = cacheSongSp?.getString(filePath, "")
                FileType.TYPE_DOWNLOAD_SONG, FileType.TYPE_OTHER -> {
                    // A cache hit returns the stored eKey as-is. For a record parsed from an sTag,
                    // this is the key fetched from getCacheKey when it was first read.
                    val fileInfoFromCache = fileInfoCache?.getFileInfo(filePath)
                    if (fileInfoFromCache != null) {
                        MLog.d(TAG, "fileInfoFromCache != null")
                        eKey = fileInfoFromCache.eKey
                    } else {
                        val fileInfoFromFile =
                            readFileInfoFromFileTail(filePath)
                        if (fileInfoFromFile != null) {
                            MLog.d(TAG, "fileInfoFromFile != null")
                            // sTag records carry no eKey, so the key comes from the main-process
                            // interface and is stored in the record before it is cached, which
                            // spares that call on later lookups.
                            if (fileInfoFromFile.eKey.isNullOrEmpty()) {
                                fileInfoFromFile.eKey =
                                    QQPlayerServiceNew.getMainProcessInterfaceOrDefault().getCacheKey(filePath)
                            }
                            eKey = fileInfoFromFile.eKey
                            // Only successfully parsed records are cached, so a file without a
                            // valid tail is read again on every call.
                            fileInfoCache?.putFileInfo(filePath, fileInfoFromFile)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicsdk/player/playermanager/AudioStreamEKeyManager",
                "getFileEKey"
            )
            MLog.i(TAG, "getFileEKey putString exception, e = $e filePath = $filePath")
        }
        MLog.d(
            TAG,
            "getFileEKey filePath = $filePath fileType = $fileType eKey length = ${eKey?.length}"
        )
        return eKey
    }

    /**
     * 从文件尾部获取文件信息（不携带文件大小为tagLength）
     *
     * @param filePath
     * @return
     */
    private fun readFileInfoFromFileTail(filePath: String?): EKeyEncryptFileInfo? {
        MLog.d(TAG, "getFileInfoFromFileTail filePath = $filePath")
        // Start time for the duration logged just before the method returns.
        val time = System.currentTimeMillis()
        if (filePath.isNullOrEmpty()) {
            MLog.i(TAG, "getFileInfoFromFileTail filePath is empty!")
            return null
        }
        // 过滤其他格式的文件
        if (!FileConfig.isMggOrMflac(filePath)) {
            MLog.d(TAG, "getFileInfoFromFileTail !FileConfig.isEKeyEncryptFile")
            return null
        }
        var fileInfo: EKeyEncryptFileInfo? = null
        var file: RandomAccessFile? = null
        try {
            // Opened read-only; the tail is inspected without changing the file.
            file = RandomAccessFile(filePath, "r")
            // The inner catch covers reading and parsing, and the outer one covers opening the
            // file. Both keep fileInfo as built so far, so a qTag record whose id fails to parse
            // is still returned with its eKey set.
            try {
                val fileLength = file.length()
                MLog.d(TAG, "getFileInfoFromFileTail fileLength = $fileLength")
                // Files of 8 bytes or fewer cannot hold a tag and a length field, and give null.
                if (fileLength > tagSize + lengthFieldSize) {
                    val tagBytes = ByteArray(tagSize)
                    seekAndRead(
                        inputFile = file,
                        position = fileLength - tagSize,
                        buffer = tagBytes,
                        offset = 0,
                        count = tagSize
                    )
                    // Decoded with the platform default charset and compared exactly; a lower-case
                    // or unknown tag gives null.
                    val tag = String(tagBytes)
                    MLog.d(TAG, "getFileInfoFromFileTail tag = $tag")
                    if (tag == qTag || tag == sTag || tag == eKeyTag) {
                        val contentLengthBytes = ByteArray(lengthFieldSize)
                        seekAndRead(
                            inputFile = file,
                            position = fileLength - tagSize - lengthFieldSize,
                            buffer = contentLengthBytes,
                            offset = 0,
                            count = lengthFieldSize
                        )
                        // Example: a 10,000-byte file ending in QTag with length 26 reads its
                        // content from offset 10000 - 4 - 4 - 26 = 9966.
                        val contentLength = ByteUtil.bytesToIntBE(contentLengthBytes)
                        MLog.d(TAG, "getFileInfoFromFileTail contentLength = $contentLength")
                        // The content must fit strictly before the 8 trailing bytes, so at least
                        // one byte of audio has to precede it. A zero length is rejected and the
                        // method returns null.
                        if (contentLength > 0 && fileLength > tagSize + lengthFieldSize + contentLength) {
                            // A negative length from a corrupt field also fails the check above,
                            // so this array size is always positive.
                            val contentBytes = ByteArray(contentLength)
                            seekAndRead(
                                inputFile = file,
                                position = fileLength - tagSize - lengthFieldSize - contentLength,
                                buffer = contentBytes,
                                offset = 0,
                                count = contentLength
                            )

                            when (tag) {
                                qTag -> {
                                    // 解析ekey
                                    fileInfo =
                                        EKeyEncryptFileInfo()
                                    fileInfo.filePath = filePath
                                    // tagLength counts the whole record, content plus the 8
                                    // trailing bytes; getTagLength returns this value.
                                    fileInfo.tagLength = tagSize + lengthFieldSize + contentLength
                                    val content = String(contentBytes)
                                    MLog.v(TAG, "[get] content length:${content.length}")
                                    // One part is a bare eKey, and three parts are eKey,id,type as
                                    // buildEKeyContent writes them. Any other count leaves only
                                    // filePath and tagLength set, with a null eKey.
                                    val splitContent = content.split(",")
                                    if (splitContent.size == 1) {
                                        fileInfo.eKey = splitContent[0]
                                    } else if (splitContent.size == 3) {
                                        fileInfo.eKey = splitContent[0]
                                        fileInfo.songId = splitContent[1].toLong()
                                        fileInfo.songType = splitContent[2].toInt()
                                    }
                                }

                                sTag -> {
                                    fileInfo =
                                        EKeyEncryptFileInfo()
                                    fileInfo.filePath = filePath
                                    fileInfo.tagLength = tagSize + lengthFieldSize + contentLength
                                    val content = String(contentBytes)
                                    MLog.v(TAG, "[get] STAG content: $content")
                                    val splitContent = content.split(",")
                                    // Three parts are id,type,mid as buildSongInfoTag writes them;
                                    // any other count leaves only the path and length set. An sTag
                                    // never supplies an eKey.
                                    if (splitContent.size == 3) {
                                        fileInfo.songId = splitContent[0].toLong()
                                        fileInfo.songType = splitContent[1].toInt()
                                        fileInfo.songMid = splitContent[2]
                                    }
                                }

                                eKeyTag -> {
                                    fileInfo =
                                        EKeyEncryptFileInfo()
                                    fileInfo.filePath = filePath
                                    fileInfo.tagLength = tagSize + lengthFieldSize + contentLength
                                    // The whole content is the key, with no splitting on commas.
                                    fileInfo.eKey = String(contentBytes)
                                }

                                else -> {
                                    // ignore
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusicsdk/player/playermanager/AudioStreamEKeyManager",
                    "getFileInfoFromFileTail"
                )
                MLog.i(TAG, "getFileInfoFromFileTail exception e = $e")
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicsdk/player/playermanager/AudioStreamEKeyManager",
                "getFileInfoFromFileTail"
            )
            MLog.i(TAG, "getFileInfoFromFileTail exception e = $e")
        } finally {
            Util4File.closeQuietly(file)
        }
        MLog.v(TAG, "getFileInfoFromFileTail time = ${System.currentTimeMillis() - time} ms")
        // Null when the file is too short, the tag is unknown, the length check fails, or opening
        // failed.
        return fileInfo
    }

    /**
     * 根据文件路径判断文件类型
     *
     * @param filePath
     * @return
     */
    private fun getFileTypeFromPath(filePath: String): FileType {
        MLog.d(
            TAG,
            "getFileTypeFromPath filePath = $filePath, firstPieceRootPath = $firstPieceRootPath, " +
                    "cacheSongRootPath = $cacheSongRootPath, downloadSongRootPath = $downloadSongRootPath"
        )
        // Checked in the order first piece, cache, download, so if one root is a prefix of
        // another, the earlier branch wins. The test is a plain string prefix, so a root of
        // "/x/tmp" also matches "/x/tmp2/f".
        when {
            firstPieceRootPath != null && filePath.startsWith(firstPieceRootPath!!) -> return FileType.TYPE_FIRST_PIECE
            cacheSongRootPath != null && filePath.startsWith(cacheSongRootPath!!) -> return FileType.TYPE_CACHE_SONG
            downloadSongRootPath != null && filePath.startsWith(downloadSongRootPath!!) -> return FileType.TYPE_DOWNLOAD_SONG
        }
        // Also the result when all three roots are null.
        return FileType.TYPE_OTHER
    }

    /**
     * 获取第一片缓存根路径
     *
     * @return
     */
    @JvmName("getFirstPieceRootPathValue")
    private fun getFirstPieceRootPath(): String? {
        return firstPieceRootPath
    }

    /**
     * Declared inside the object, so it can be called as an extension only where
     * AudioStreamEKeyManager is in scope as a receiver.
     */
    fun SongInfomation.getSongMediaMid(bitRate: Int): String {
        return songMediaMid
    }

    private fun buildSongInfoTag(songInfo: SongInfomation?, bitRate: Int): String {
        val tagBuilder = StringBuilder()
        songInfo?.let {
            // Falls back to songMid when the media mid is null or empty, and to "" when both are.
            var songMediaMid = it.getSongMediaMid(bitRate)
            if (songMediaMid.isNullOrEmpty()) {
                songMediaMid = if (!songInfo.songMid.isNullOrEmpty()) {
                    it.songMid
                } else {
                    ""
                }
            }

            // Without any mid the builder stays empty, and appendSongInfoToDownloadFileTail then
            // writes nothing. Example: id 123, type 1 and mid "abc" give "123,1,abc".
            if (songMediaMid.isNotEmpty()) {
                tagBuilder.append(it.id).append(",").append(it.type)
                tagBuilder.append(",").append(songMediaMid)
            }
        }
        return tagBuilder.toString()
    }

    private fun buildEKeyContent(songInfo: SongInfomation?, eKey: String): String {
        // Example: eKey "key" with id 5 and type 2 gives "key,5,2", and without songInfo just
        // "key". The reader splits on commas, so an eKey can be read back correctly only if it
        // contains none.
        val eKeyBuilder = StringBuilder(eKey)
        songInfo?.let {
            eKeyBuilder.append(",").append(it.id).append(",").append(it.type)
        }
        return eKeyBuilder.toString()
    }

    /**
     * 获取已缓存的歌曲的标签（eKey或歌曲信息）长度
     *
     * @param filePath 已缓存的歌曲的文件路径
     * @return Int 总字节数（不携带文件大小）
     */
    fun getTagLength(filePath: String?): Int {
        // An empty path, or a file type other than mgg/mflac, reports a zero-length tag.
        if (filePath.isNullOrEmpty()) {
            MLog.i(TAG, "getTagLength filePath is empty!")
            return 0
        }
        // 过滤其他格式的文件
        if (!FileConfig.isMggOrMflac(filePath)) return 0
        // The returned length includes the 8 bytes of length field and tag.
        val fileInfoFromCache =
            fileInfoCache?.getFileInfo(filePath)
        // For a record put by setFileEKey, this is the byte count the append returned, which is 0
        // if nothing was written.
        if (fileInfoFromCache != null) {
            return fileInfoFromCache.tagLength
        }

        val fileInfoFromFile =
            readFileInfoFromFileTail(filePath)
        if (fileInfoFromFile != null) {
            // Caching the parsed record means later calls for the same path skip the file read.
            fileInfoCache?.putFileInfo(filePath, fileInfoFromFile)
            return fileInfoFromFile.tagLength
        }
        // 0 when no recognised tail record is found.
        return 0
    }

    /**
     * 定位到指定位置并读取数据到缓冲区
     *
     * @param inputFile 已缓存的媒体文件的输入流
     * @param position  读取的起始位点
     * @param buffer    读取的缓冲区
     * @param offset    缓冲区的偏移量
     * @param count     读取个数
     */
    @Throws(IOException::class)
    fun seekAndRead(
        inputFile: RandomAccessFile, position: Long,
        buffer: ByteArray, offset: Int, count: Int
    ) {
        // Moves the file pointer to an absolute position; readFileInfoFromFileTail catches any
        // IOException thrown here.
        inputFile.seek(position)
        inputFile.read(buffer, offset, count)
    }

    /**
     * 移除文件eKey
     *
     * @param filePath
     * @param fileType
     */
    fun removeFileEKey(filePath: String?, fileType: FileType?) {
        if (filePath.isNullOrEmpty()) {
            MLog.i(TAG, "removeFileEKey filePath is empty!")
            return
        }

        MLog.d(TAG, "removeFileEKey filePath = $filePath fileType = $fileType")

        // 未指定fileType，则根据文件路径判断fileType
        val realFileType = fileType ?: getFileTypeFromPath(filePath)

        try {
            when (realFileType) {
                // apply() updates the in-memory map at once and writes to disk asynchronously.
                FileType.TYPE_FIRST_PIECE -> firstPieceSp?.edit()?.remove(filePath)?.apply()
                FileType.TYPE_CACHE_SONG -> cacheSongSp?.edit()?.remove(filePath)?.apply()
                // Only the memory cache entry is dropped and the tail record stays in the file, so
                // a later getFileEKey reads it back.
                FileType.TYPE_DOWNLOAD_SONG, FileType.TYPE_OTHER -> fileInfoCache?.removeFileInfo(filePath)
            }
        } catch (e: Throwable) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicsdk/player/playermanager/AudioStreamEKeyManager",
                "removeFileEKey"
            )
            MLog.i(TAG, "removeFileEKey remove exception, e = $e filePath = $filePath")
        }
    }

    /**
     * 设置文件eKey
     *
     * @param filePath
     * @param fileType
     * @param eKey
     * @param bitRate
     * @return
     */
    fun setFileEKey(
        songInfo: SongInfomation?,
        filePath: String?,
        fileType: FileType?,
        eKey: String,
        bitRate: Int = 0
    ): EKeyEncryptFileInfo? {
        if (filePath.isNullOrEmpty()) {
            MLog.i(TAG, "setFileEKey filePath is empty!")
            return null
        }
        MLog.d(TAG, "setFileEKey filePath = $filePath fileType = $fileType eKey length = ${eKey.length} bitRate = $bitRate")

        // 未指定fileType，则根据文件路径判断fileType
        val realFileType = fileType ?: getFileTypeFromPath(filePath)

        try {
            when (realFileType) {
                // These two types store only the path-to-key mapping; songInfo and bitRate are
                // unused, and the method then returns null.
                FileType.TYPE_FIRST_PIECE -> firstPieceSp?.edit()?.putString(filePath, eKey)?.apply()
                FileType.TYPE_CACHE_SONG -> cacheSongSp?.edit()?.putString(filePath, eKey)?.apply()
                FileType.TYPE_DOWNLOAD_SONG, FileType.TYPE_OTHER -> {
                    // The record is cached before the tail is written, so a lookup finds it even
                    // if appending fails. tagLength is then set on the same cached object.
                    val fileInfo = EKeyEncryptFileInfo()
                    fileInfo.filePath = filePath
                    fileInfo.eKey = eKey
                    songInfo?.let {
                        fileInfo.songId = it.id
                        fileInfo.songType = it.type
                    }
                    fileInfoCache?.putFileInfo(filePath, fileInfo)
                    // Only with a positive bitRate and notifications disabled is the song info tag
                    // written without the eKey. In every other case the eKey (plus id and type
                    // when songInfo is present) goes into the tail. The tag length is what the
                    // append wrote, content plus the 8 bytes of length field and tag as
                    // readFileInfoFromFileTail counts, or 0 when nothing was written.
                    fileInfo.tagLength = if (bitRate > 0 && !QQMusicConfigNew.isNotificationEnabled) {
                        appendSongInfoToDownloadFileTail(
                            songInfo = songInfo,
                            filePath = filePath,
                            bitRate = bitRate
                        )
                    } else {
                        appendEKeyToFileTail(
                            songInfo = songInfo,
                            filePath = filePath,
                            eKey = eKey
                        )
                    }
                    // The returned record has no songMid, and its songId and songType stay 0 when
                    // songInfo is null.
                    return fileInfo
                }
            }
        } catch (e: Throwable) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicsdk/player/playermanager/AudioStreamEKeyManager",
                "setFileEKey"
            )
            MLog.i(TAG, "setFileEKey putString exception, e = $e filePath = $filePath")
        }
        // Reached for first-piece and cache types, and after any caught failure.
        return null
    }

    /**
     * Mutable record of one file's tail; numeric fields default to 0 when the tail did not supply
     * them.
     */
    class EKeyEncryptFileInfo {
        var filePath: String? = null
        var tagLength: Int = 0
        var eKey: String? = null
        var songId: Long = 0L
        var songType: Int = 0
        var songMid: String? = null
        /**
         * Set by the cache on every put and get, and used only to order eviction.
         */
        var lastAccessTime = 0L
    }

    /**
     * Backed by ConcurrentHashMap, so individual gets, puts and removes may come from several
     * threads.
     */
    class EKeyEncryptFileInfoCache {
        private val fileInfoCache =
            ConcurrentHashMap<String, EKeyEncryptFileInfo>()

        fun putFileInfo(filePath: String, eKeyEncryptFileInfo: EKeyEncryptFileInfo) {
            // Trimming runs before insertion, so the map can hold 1000 entries until the next put
            // trims it.
            checkSizeLimit()
            // lru cache
            eKeyEncryptFileInfo.lastAccessTime = System.currentTimeMillis()
            fileInfoCache[filePath] = eKeyEncryptFileInfo
        }

        private fun checkSizeLimit() {
            val maxCacheSize = 1000
            val removeSize = 100

            // Example: at 1000 entries, the 100 with the oldest lastAccessTime are removed,
            // leaving 900 before the new record is added.
            if (fileInfoCache.size >= maxCacheSize) {
                MLog.d(TAG, "checkSizeLimit remove enter, fileInfoCache size = ${fileInfoCache.size}")
                val fileInfos = ArrayList(fileInfoCache.values)
                fileInfos.sortWith { o1, o2 -> o1.lastAccessTime.compareTo(o2.lastAccessTime) }
                for (i in fileInfos.indices) {
                    if (i < removeSize) {
                        // Entries are removed by the record's own filePath, which matches its key
                        // in each putFileInfo call in this object. A record with a null filePath
                        // is not removed.
                        fileInfos[i].filePath?.let {
                            fileInfoCache.remove(it)
                        }
                    }
                }
            }
        }

        fun getFileInfo(filePath: String): EKeyEncryptFileInfo? {
            // A read refreshes lastAccessTime, so eviction drops the least recently used records
            // rather than the oldest inserted.
            val fileInfo = fileInfoCache[filePath]
            fileInfo?.let {
                // lru cache
                it.lastAccessTime = System.currentTimeMillis()
            }
            return fileInfo
        }

        fun removeFileInfo(filePath: String) {
            // Does nothing when the path has no entry.
            fileInfoCache.remove(filePath)
        }
    }
}
