/*
 * Keeps a login cache file in the app's private "cache" directory as raw bytes. saveFile(String)
 * builds the path from getSavePath() plus userFileName. It then goes through saveContent and
 * createFile, which make the parent directories and the file, and the private saveFile writes the
 * bytes. getfile reads the same path back through file2Bytes and decodes it, returning an empty
 * string when the file is absent or unreadable. lastString is per-instance memory that
 * saveFile(String) uses to drop repeated writes.
 */
package com.tencent.qqmusic.login.other

import android.content.Context
import android.text.TextUtils
import com.tencent.qqmusic.login.business.RLog
import com.tencent.qqmusic.login.manager.SingletonHolder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class FileUserConfig private constructor(private val mContext: Context) {
    /**
     * getDir creates the directory if needed; the trailing separator lets file names be appended
     * directly.
     */
    private val rootPath: String = mContext.getDir("cache", Context.MODE_PRIVATE).absolutePath + File.separator
    private val userFileName = "loginCache"
    /**
     * Starts empty, so an empty string passed to saveFile(String) before any other content is
     * never written.
     */
    private var lastString = ""
    private val TAG: String = "FileUserConfig"

    /**
     * 保存文件内容到指定路径
     */
    private fun saveFile(file: File?, content: ByteArray?): Boolean {
        if (file == null || content == null) return false
        var fos: FileOutputStream? = null
        try {
            // Opened without append mode, so any earlier content of the file is replaced.
            fos = FileOutputStream(file)
            fos.write(content)
            return true
        } catch (e: Throwable) {
            RLog.e("SaveFile", e.toString())
            return false
        } finally {
            try {
                fos?.close()
            } catch (e: Exception) {
                RLog.e("SaveFile", e.toString())
            }
        }
    }


    /**
     * 创建单个文件
     *
     * @param destFileName 目标文件名（含路径）
     * @return 创建或已存在的文件；失败时为 null
     */
    fun createFile(destFileName: String): File? {
        val file = File(destFileName)
        // An existing path is returned as is, so saveContent can overwrite it.
        if (file.exists()) {
            RLog.i(TAG, "创建单个文件" + destFileName + "失败，目标文件已存在！")
            return file
        }
        // A path ending in the separator names a directory and is rejected before anything is
        // created.
        if (destFileName.endsWith(File.separator)) {
            RLog.i(TAG, "创建单个文件" + destFileName + "失败，目标文件不能为目录！")
            return null
        }
        //判断目标文件所在的目录是否存在
        if (!file.parentFile.exists()) {
            RLog.i(TAG, "目标文件所在目录不存在，准备创建它！")
            if (!file.parentFile.mkdirs()) {
                RLog.i(TAG, "创建目标文件所在目录失败！")
                return null
            }
        }
        //创建目标文件
        try {
            // Checked again after the parent directories are made; createNewFile returns false if
            // the file already exists.
            if (file.exists()) {
                RLog.i(TAG, "文件 exists")
                return file
            } else {
                if (file.createNewFile()) {
                    RLog.i(TAG, "创建单个文件" + destFileName + "成功！")
                    return file
                } else {
                    RLog.i(TAG, "创建单个文件1" + destFileName + "失败！")
                    return null
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            RLog.i(TAG, "创建单个文件2" + destFileName + "失败！" + e)
            return null
        }

    }

    /**
     * 从文件中读取全部字节
     */
    fun file2Bytes(file: File?): ByteArray? {
        if (file == null || !file.exists()) return null
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(file)
            val len = fis.available()
            val image = ByteArray(len)
            fis.read(image)
            return image
        } catch (e: Throwable) {
            // Errors are only logged; control falls through to the null return below.
            RLog.e("file2Bytes", e.toString())
        } finally {
            try {
                fis?.close()
            } catch (e: Exception) {
                RLog.e("file2Bytes", e.toString())
            }

        }
        return null
    }

    fun file2Bytes(filePath: String): ByteArray? {
        // Rejects null or empty paths before a File is built.
        if (TextUtils.isEmpty(filePath)) return null
        val file = File(filePath)
        return file2Bytes(file)
    }

    fun getSavePath(): String {
        RLog.i(TAG, "PATH1 : $rootPath")
        return rootPath
    }

    fun getTAG(): String {
        return TAG
    }

    fun getRootPath(): String {
        return rootPath
    }

    fun getfile(): String {
        var fileData = ""
        var data: ByteArray? = null
        // getSavePath() also logs the root path on every read.
        data = file2Bytes(getSavePath() + userFileName)
        try {
            if (data != null) fileData = String(data!!, Charset.defaultCharset())
        } catch (e: UnsupportedEncodingException) {
            RLog.e(TAG, " E : $e")
        }

        return fileData
    }

    /**
     * 保存文件到指定路径
     */
    fun saveContent(fileName: String, content: ByteArray?): Boolean {
        if (TextUtils.isEmpty(fileName)) return false
        if (content == null) return false
        val file = createFile(fileName)
        return if (file != null) saveFile(file, content) else false
    }

    fun saveFile(content: String) {
        // For example, saveFile("a") writes, a second saveFile("a") returns here without touching
        // disk, and saveFile("b") writes again.
        if (lastString == content.toString()) return
        // Updated before the write and whatever its result, so a failed write is not retried for
        // the same content.
        lastString = content.toString()
        val destFileName = getSavePath() + userFileName
        // Kotlin's toByteArray encodes as UTF-8.
        val bytes = content.toByteArray()
        saveContent(destFileName, bytes)
    }

    /**
     * Instances are obtained through SingletonHolder, which is handed the private constructor.
     */
    companion object : SingletonHolder<FileUserConfig, Context>(::FileUserConfig)
}
