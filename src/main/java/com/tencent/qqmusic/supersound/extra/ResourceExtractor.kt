/*
 * Copies bundled asset files to disk and unpacks zip archives. unzipAssets copies an asset to a
 * uniquely named temporary file inside the target directory and hands it to Util4File for
 * extraction. On success it deletes only the temporary file; on failure it deletes the whole
 * directory. pipe streams bytes in 8 KB chunks. safeClose closes any number of possibly null
 * streams and logs and swallows close errors, so cleanup in finally blocks does not replace the
 * original exception.
 */
package com.tencent.qqmusic.supersound.extra

import android.content.Context
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.storage.Util4File
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Random
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object ResourceExtractor {
    /**
     * Adds File.separator between segments, but not after the last one or after a segment that
     * already ends with it; both ("/a/", "b") and ("/a", "b") give "/a/b".
     */
    private fun combinePaths(vararg paths: String): String {
        val sb = StringBuilder()
        for (i in paths.indices) {
            sb.append(paths[i])
            if (i != paths.size - 1 && !paths[i].endsWith(File.separator)) {
                sb.append(File.separator)
            }
        }
        return sb.toString()
    }

    private fun dirChecker(parent: String, path: String) {
        val file = File(parent, path)
        if (!file.isDirectory) {
            file.mkdirs()
        }
    }

    @Throws(IOException::class)
    private fun pipe(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(8192)
        var len: Int
        // Stops once read returns 0 or -1, and writes only the len bytes actually read, so a short
        // final chunk is copied exactly.
        while (input.read(buffer, 0, buffer.size).also { len = it } > 0) {
            output.write(buffer, 0, len)
        }
    }

    private fun safeClose(vararg closeables: Closeable?) {
        for (closeable in closeables) {
            try {
                closeable?.close()
            } catch (e: Throwable) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/supersound/extra/ResourceExtractor", "safeClose")
            }
        }
    }

    @Throws(IOException::class)
    fun copy(
        context: Context,
        assetPath: String?,
        destPath: String?,
    ) {
        var input: InputStream? = null
        var output: FileOutputStream? = null
        try {
            input = context.assets.open(assetPath!!)
            // Append is false, so an existing file at destPath is truncated rather than extended.
            output = FileOutputStream(destPath, false)
            pipe(input, output)
        } finally {
            safeClose(input, output)
        }
    }

    @Throws(IOException::class)
    private fun unzip(zipPath: String, targetDir: String) {
        var zip: ZipInputStream? = null
        var out: OutputStream? = null
        try {
            zip = ZipInputStream(FileInputStream(zipPath))
            var entry: ZipEntry?
            while (true) {
                // nextEntry returns null after the last entry, which ends the loop.
                if (zip.nextEntry.also { entry = it } == null) {
                    break
                }
                // One entry name containing "../" aborts the whole extraction with an IOException;
                // entries written before it remain on disk.
                if (entry!!.name.contains("../")) {
                    throw IOException("unsecurity zipfile!! please check is valid!!")
                }
                if (entry!!.isDirectory) {
                    dirChecker(targetDir, entry!!.name)
                } else {
                    // Each file entry is written at targetDir joined with the entry name,
                    // replacing any existing file there.
                    out = FileOutputStream(combinePaths(targetDir, entry!!.name), false)
                    pipe(zip, out!!)
                    // out is closed after every entry, so at most one entry stream is open at a
                    // time; the finally block closes whichever one is still open.
                    zip.closeEntry()
                    safeClose(out)
                }
            }
        } finally {
            safeClose(zip, out)
        }
    }

    /**
     * copy asset文件并解压到目标路径
     */
    fun unzipAssets(context: Context, assetPath: String?, to: String) {
        val dir = File(to)
        dir.mkdirs()
        // The random int may be negative, so "tmp" + 1234 + (-56) gives "tmp1234-56".
        val tmp = combinePaths(to, "tmp" + System.currentTimeMillis() + Random().nextInt())
        copy(context, assetPath, tmp)
        if (!Util4File.unzipFilePath(tmp, to)) {
            // On failure the target directory, partial files and temp archive included, is removed.
            dir.deleteRecursively()
            throw IOException("unzip asset failed: $assetPath")
        }
        // Reached only on success; on failure the archive went with dir above.
        File(tmp).delete()
    }
}
