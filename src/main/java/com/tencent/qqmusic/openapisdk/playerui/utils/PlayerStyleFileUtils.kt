/*
 * Maps style file names to paths under a playerStyle folder in the app's private files directory,
 * and checks for or deletes those files.
 */
package com.tencent.qqmusic.openapisdk.playerui.utils

import com.tencent.qqmusic.innovation.common.util.FileUtils
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusiccommon.storage.QFile

object PlayerStyleFileUtils {

    /**
     * Computed once, when the object is first used, so the app context must be available by then.
     */
    private val BASE_DIR: String = UtilContext.getApp().filesDir.toString() + "/playerStyle/"

    val baseDir: String
        get() = BASE_DIR

    /**
     * check style file if exists
     *
     * @param fileName [String]
     * @return [Boolean]
     */
    @JvmStatic
    fun styleFileExists(fileName: String?): Boolean {
        if (fileName.isNullOrEmpty()) {
            return false
        }
        return QFile(getStyleFilePath(fileName)).exists()
    }

    @JvmStatic
    fun getStyleFilePath(fileName: String?): String {
        return QFile(baseDir + fileName).getAbsolutePath()
    }

    @JvmStatic
    fun deleteStyleFile(fileName: String?): Boolean {
        val filePath = getStyleFilePath(fileName)
        return FileUtils.deleteFile(filePath)
    }
}
