/*
 * Builds and recognises file extensions formed by putting "bkc" in front of a custom extension, so
 * "flac" becomes "bkcflac", and checks a song's quality flags to decide whether it needs
 * encryption. Recognition only looks for that prefix anywhere in the extension and is
 * case-sensitive.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.crypto

import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongFlagHelper
import org.apache.commons.io.FilenameUtils

object PayEncrypt {
    private const val PAY_ENCRYPT_PREFIX = "bkc"

    @JvmStatic
    fun getPayEncryptFileExtension(custom: String): String {
        return "bkc$custom"
    }

    @JvmStatic
    private fun needEncrypt(song: SongInfo): Boolean {
        return !SongFlagHelper.isFlag32Set(song.songQuality) && SongFlagHelper.isFlag2097152Set(song.songQuality)
    }

    @JvmStatic
    fun isPayEncrypt(path: String?): Boolean {
        return FilenameUtils.getExtension(path)
                ?.contains(PAY_ENCRYPT_PREFIX, ignoreCase = false) ?: false
    }

    @JvmStatic
    private fun getEncryptedFileName(fileName: String): String {
        return fileName.substring(0, fileName.indexOf("")) +
                getPayEncryptFileExtension(fileName.substring(fileName.indexOf("")).substring(1))
    }
}
