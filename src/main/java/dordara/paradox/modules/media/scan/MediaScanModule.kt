/*
 * Collects audio files under an optional root as MediaInfo entries, from the MediaStore audio
 * index, from a file walk, or from both. scanMix runs the MediaStore query first and passes the
 * uris it found to the file walk as distinctPathSet, then joins both lists. Each candidate is
 * checked through IScanContext before MediaInfoRetriever builds its MediaInfo, and each path sets
 * the retriever's locale to the default before any extraction.
 */
package dordara.paradox.modules.media.scan

import android.os.CancellationSignal
import android.provider.MediaStore
import com.tencent.blackkey.component.logging.Logger
import dordara.paradox.data.entity.MediaInfo
import dordara.paradox.modules.BaseModule
import java.io.File
import java.io.IOException
import java.util.Locale

class MediaScanModule(
    private val mediaInfoRetriever: MediaInfoRetriever,
    private val mediaFileProvider: FileScanner,
    private val mediaCursorProvider: AudioMediaQuery
) : BaseModule() {

    private val TAG = "MediaScanModule"

    /**
     * Reads matching rows from the audio index and keeps those that lie under the root and pass
     * the scan context's file and directory checks; a null root takes every row longer than
     * minDuration.
     */
    private fun scanMediaStore(
        dirOrFile: File? = null,
        scanContext: IScanContext,
        scanListener: ScanCallback,
        minDuration: Long,
        cancellationSignal: CancellationSignal?
    ): List<MediaInfo> {
        Logger.debug(TAG, "[scanMediaStore] start. root: ${dirOrFile?.absolutePath}")
        // Single quotes in the path are doubled so the LIKE literal stays valid SQL
        val where = if (dirOrFile == null) "duration > $minDuration" else "duration > $minDuration AND _data LIKE '%${dirOrFile.absolutePath.replace("'", "''")}%'"
        // Both ends of the LIKE pattern carry %, so any row whose path contains the root path
        // anywhere matches; the rows outside the root are skipped below.
        val root = dirOrFile?.absolutePath
        val cursor = mediaCursorProvider.queryAudio(
            arrayOf(
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ARTIST,
                MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.DURATION
            ),
            where,
            null,
            cancellationSignal
        )
        // A null cursor and a cursor with no rows both give an empty list, and the cursor is
        // closed first if it exists.
        if (cursor == null || !cursor.moveToFirst()) {
            cursor?.close()
            return emptyList()
        }
        mediaInfoRetriever.setLocale(Locale.getDefault())
        val result = ArrayList<MediaInfo>()
        try {
        do {
            val file = File(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)))
            // With root "/sdcard/Music", the path "/sdcard/Music2/a.mp3" passes the LIKE filter
            // but fails this check, because the prefix tested is "/sdcard/Music/"; a trailing
            // slash on the root is trimmed first, so it is not doubled.
            val inRoot = root == null || file.absolutePath == root || file.absolutePath.startsWith(root.trimEnd('/') + "/")
            if (inRoot && scanContext.acceptFile()) {
                // Every ancestor directory has to be accepted as well
                var accepted = true
                var currentDir: File? = file.parentFile
                // Walks up to the filesystem root and calls acceptDirectory once for each
                // ancestor; a single refusal drops the file.
                while (currentDir != null) {
                    if (!scanContext.acceptDirectory()) {
                        accepted = false
                        break
                    }
                    currentDir = currentDir.parentFile
                }
                if (accepted) {
                    // Rows for which the retriever returns null are skipped without error.
                    mediaInfoRetriever.extract(cursor)?.let { mediaInfo ->
                        result.add(mediaInfo)
                    }
                }
            }
        } while (cursor.moveToNext())
        } finally {
            // The cursor is closed even when reading a row or extracting from it throws.
            cursor.close()
        }
        Logger.debug(TAG, "[scanMediaStore] end.")
        return result
    }

    @Throws(IOException::class)
    private fun scanMix(dirOrFile: File, scanContext: IScanContext, scanListener: ScanCallback, cancellationSignal: CancellationSignal?): List<MediaInfo> {
        Logger.debug(TAG, "[scanMix] start. root: ${dirOrFile.absolutePath}")
        // MediaStore durations are in milliseconds, so with 1000 a track must be longer than one
        // second; a track of exactly 1000 ms is left out.
        val mediaStoreResults = scanMediaStore(dirOrFile, scanContext, scanListener, 1000, cancellationSignal)
        Logger.debug(TAG, "[scanMix] scanMediaStore result size: ${mediaStoreResults.size}, root: ${dirOrFile.absolutePath}")
        return scanFiles(dirOrFile, scanContext, scanListener, mediaStoreResults.map { it.uri }.toSet()).let { fileResult ->
            Logger.debug(TAG, "[scanMix] scanFiles file result size: ${fileResult.size}, root: ${dirOrFile.absolutePath}")
            Logger.debug(TAG, "[scanMix] end.")
            // The MediaStore entries come first in the joined list, followed by the results of the
            // file walk.
            mediaStoreResults + fileResult
        }
    }

    @Throws(IOException::class)
    private fun scanFiles(
        dirOrFile: File,
        scanContext: IScanContext,
        scanListener: ScanCallback,
        distinctPathSet: Set<String>? = null
    ): List<MediaInfo> {
        mediaInfoRetriever.setLocale(Locale.getDefault())
        // A single file skips the walk and gives a list of at most one entry.
        if (dirOrFile.isFile) {
            return ArrayList<MediaInfo>(1).apply {
                val mediaInfo = mediaInfoRetriever.extract(dirOrFile)
                if (mediaInfo != null && scanContext.acceptMediaInfo()) {
                    add(mediaInfo)
                }
            }
        }
        Logger.debug(TAG, "[scanFiles] start. root: ${dirOrFile.absolutePath}")
        // Files that share an absolute path are kept only once before extraction.
        val fileList = mediaFileProvider.scanFiles(scanContext, dirOrFile, 0, scanListener, distinctPathSet).distinctBy { it.absolutePath }
        // A scan cancelled during the walk gives an empty list; a cancellation during extraction
        // stops the loop and keeps the entries gathered up to that point.
        return when (scanContext.isCancelled()) {
            true -> mutableListOf()
            false -> ArrayList<MediaInfo>(fileList.size).also { result ->
                Logger.infoFormatted(TAG, "[P] mediaInfoRetriever.extract.start. size=${fileList.size}")
                for (file in fileList) {
                    if (scanContext.isCancelled()) {
                        break
                    }
                    val mediaInfo = mediaInfoRetriever.extract(file)
                    if (mediaInfo != null && scanContext.acceptMediaInfo()) {
                        result.add(mediaInfo)
                    }
                }
                Logger.debug(TAG, "[scanMediaStore] end.")
            }
        }
    }
}
