/*
 * Prepares the default player style on disk and reads style text files. initDefaultStyle copies a
 * bundled asset zip into the style base directory, unpacks it into a folder beside it and deletes
 * the zip, but only when that folder is absent. readFile returns a file's whole text as one string
 * and reports problems through logging instead of throwing them.
 */
package com.tencent.qqmusic.openapisdk.playerui.utils

import android.content.Context
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.module.common.compress.ZipUtils
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.util.FileUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

object PlayerUtil {
    private const val TAG = "PlayerStyleHelper"
    const val STYLE_MANAGER_TAG = "PlayerStyleManager"
    const val DEFAULT_STYLE_ZIP = "1000.zip"

    internal fun initDefaultStyle(context: Context) {
        val storeParentFile = PlayerStyleFileUtils.baseDir
        // Paths are joined by plain concatenation, so baseDir must already end with a path
        // separator.
        val file = File(storeParentFile + "1000")

        val zipFilePath = "$storeParentFile$DEFAULT_STYLE_ZIP"
        // Only the folder's existence is checked, not its contents.
        if (file.exists().not()) {
            MLog.i(TAG, "initDefaultStyleAssets copyAssets style zip")
            FileUtils.copyAssets(context, DEFAULT_STYLE_ZIP, zipFilePath)
            try {
                val rst = ZipUtils.unzip(zipFilePath, file.absolutePath)
                // The zip is deleted only after unzip returns; if unzip throws, the copied zip
                // stays on disk.
                FileUtils.deleteFile(QFile(zipFilePath))
                MLog.i(TAG, "initDefaultStyleAssets unzipToFolder=$rst,${file.absolutePath}")
            } catch (e: Throwable) {
                MLog.e(TAG, "initDefaultStyleAssets unZipResourceFile $e")
            }
        }
    }

    @Throws(IOException::class)
    fun readFile(path: String): String {
        if (TextUtils.isEmpty(path)) {
            MLog.i(STYLE_MANAGER_TAG, "[readFile]: stop path = $path")
            return ""
        }
        val file = File(path)
        if (!file.exists()) {
            MLog.i(STYLE_MANAGER_TAG, "[readFile]: stop file  not exist path =$path")
            return ""
        }
        val result = StringBuilder()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(path))
            var text: String? = null

            // 每次读取文件的一行内容，直到文件末尾
            while (reader.readLine().also { text = it } != null) {
                // readLine strips line breaks, so lines are joined without separators: a file
                // holding "a", a newline, then "b" gives "ab".
                result.append(text)
            }
        } catch (ex: Throwable) {
            // Read errors are logged and swallowed, so the caller gets the text read up to the
            // failure.
            MLog.e(STYLE_MANAGER_TAG, ex)
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                MLog.e(STYLE_MANAGER_TAG, e)
            }
        }
        return result.toString()
    }
}
