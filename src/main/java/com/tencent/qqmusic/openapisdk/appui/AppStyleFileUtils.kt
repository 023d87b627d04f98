/*
 * Builds the on-disk paths for style resources in "/appStyle/" under the app's files directory,
 * keyed by style id and then by the package MD5. Light and dark variants are formed by appending
 * "light" or "dark" directly onto the resource path, with the matching ".skin" file inside it.
 * getStylePath and getSkinFilePath choose light for mode 0 and dark for any other mode.
 * getStyleState reports which variant's skin file exists.
 */
package com.tencent.qqmusic.openapisdk.appui

import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusiccommon.storage.QFile
import com.lordaren.qqmusiccar.base.SkinCompatManager
import java.io.File

object AppStyleFileUtils {
    const val LIGHT = "light"

    const val DARK = "dark"

    const val ZIP_SUFFIX = ".zip"

    const val SKIN_SUFFIX = ".skin"

    const val LIGHT_SKIN_FILE = "$LIGHT.skin"

    const val DARK_SKIN_FILE = "$DARK.skin"

    @JvmStatic
    fun getStyleDir(id: Long?): String {
        return QFile("$styleRootDir${id}").absolutePath
    }

    @JvmStatic
    fun getStyleResourcePath(fileName: String?, styleId: Long?): String {
        return QFile("$styleRootDir${styleId}/${fileName}").absolutePath
    }

    @JvmStatic
    fun getStylePath(styleMd5: String, styleId: Long?): String {
        var stylePath = if (SkinCompatManager.getInstance().skinMode == 0) {
            getLightDirPath(styleMd5, styleId)
        } else {
            getDarkDirPath(styleMd5, styleId)
        }
        return stylePath
    }

    fun getSkinFilePath(styleMd5: String, styleId: Long?, mode: Int): String {
        var skinFilePath = if (mode == 0) {
            getLightSkinFilePath(styleMd5, styleId)
        } else {
            getDarkSkinFilePath(styleMd5, styleId)
        }
        return skinFilePath
    }

    /**
     * 2: 深浅色资源都存在, 0: 仅浅色, 1: 仅深色, 否则取当前日夜模式
     */
    fun getStyleState(styleMd5: String, styleId: Long?): Int {
        val lightAbsolutePath = getLightSkinFilePath(styleMd5, styleId)
        val darkAbsolutePath = getDarkSkinFilePath(styleMd5, styleId)
        val lightFile = QFile(lightAbsolutePath)
        val darkFile = QFile(darkAbsolutePath)
        // The check for both files must come first, or a style with both variants would report 0.
        // When neither file exists, the current day/night mode is returned unchanged.
        return when {
            lightFile.exists() && darkFile.exists() -> {
                2
            }
            lightFile.exists() -> {
                0
            }
            darkFile.exists() -> {
                1
            }
            else -> {
                SkinCompatManager.getInstance().getDayNightMode()
            }
        }
    }

    /**
     * Example: md5 "abc" and id 7 give "<styleRootDir>7/abcdark", and getDarkSkinFilePath then
     * adds File.separator and "dark.skin".
     */
    fun getDarkDirPath(path: String?, styleId: Long?): String {
        return getStyleResourcePath(path, styleId) + DARK
    }

    fun getDarkSkinFilePath(path: String?, styleId: Long?): String {
        return getDarkDirPath(path, styleId) + File.separator + DARK_SKIN_FILE
    }

    fun getLightDirPath(path: String?, styleId: Long?): String {
        return getStyleResourcePath(path, styleId) + LIGHT
    }

    fun getLightSkinFilePath(path: String?, styleId: Long?): String {
        return getLightDirPath(path, styleId) + File.separator + LIGHT_SKIN_FILE
    }

    /**
     * Read once when the object is first used. It already ends in "/", so callers append the id
     * directly.
     */
    val styleRootDir = UtilContext.getApp().filesDir.toString() + "/appStyle/"
}
