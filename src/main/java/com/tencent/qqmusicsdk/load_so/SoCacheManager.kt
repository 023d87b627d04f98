/*
 * Manages native library files under filesDir/QPlayEdge, in separate backup, download and copy
 * directories. Each library's expected MD5 is kept in a 32-byte memory-mapped side file named
 * soName.txt that sits beside it. resolveSoFile tries the backup directory and then the download
 * directory through verifySoFile. Per-library lock files in the download directory keep writers
 * apart through FileLock. The clear methods delete libraries the loader config no longer names,
 * along with their MD5 and lock files.
 */
package com.tencent.qqmusicsdk.load_so

import android.content.Context
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusic.module.common.file.FileUtil
import com.tencent.qqmusic.qzdownloader.cache.CacheBytesManager
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import java.util.zip.ZipFile
import kotlin.concurrent.withLock

object SoCacheManager {

    private val md5Lock = ReentrantReadWriteLock()

    internal const val ROOT_DIR_NAME = "QPlayEdge"
    private const val BACKUP_DIR_NAME = "so_backup"
    private const val DOWNLOAD_DIR_NAME = "so_download"
    private const val COPY_DIR_NAME = "so_copy"

    /**
     * This is the length of a hex MD5 string, and it sizes both the mapped region and the read
     * buffer.
     */
    private const val MD5_LENGTH = 32

    /**
     * Maps buffers by the absolute path of dir/soName, which is the bare name without lib or .so.
     * Access goes through the synchronized getMd5Buffer.
     */
    private val md5Buffers = HashMap<String, MappedByteBuffer?>()

    @JvmStatic
    fun resolveSoFile(context: Context, soInfo: SoInfo): File? {
        // verify backup file
        val backupDir = getBackupDir(context)
        // The name is mapped to its platform file name, so "foo" becomes libfoo.so.
        val localFile = File(backupDir, System.mapLibraryName(soInfo.soName))
        if (verifySoFile(localFile, soInfo)) {
            return localFile
        }
        // verify download-file
        val downloadDir = getDownloadDir(context)
        val downloadFile = File(downloadDir, System.mapLibraryName(soInfo.soName))
        if (verifySoFile(downloadFile, soInfo)) {
            return downloadFile
        }
        // return null
        return null
    }

    fun verifySoFile(file: File?, soInfo: SoInfo): Boolean {
        // A size mismatch rejects the file before any hashing is done.
        if (file == null || !file.exists() || file.length() != soInfo.size) {
            return false
        }
        val parentFile = file.parentFile!!
        val md5File = getMd5File(parentFile, soInfo.soName)
        // When a side file exists, its stored MD5 is compared instead of hashing the library, so
        // changes made to the library after the MD5 was stored are not detected here.
        if (md5File.exists()) {
            val md5 = getMd5(parentFile, soInfo.soName)
            return md5 == soInfo.md5
        } else {
            val md5 = soInfo.md5
            val realMd5 = FileUtil.getFileMd5(file)
            if (md5 == realMd5) {
                // Stores the verified MD5 so that later checks can skip hashing.
                putMd5(parentFile, soInfo.soName, md5)
                return true
            }
        }
        return false
    }

    @Throws(IOException::class)
    fun clearUselessCopySo(config: SoLoaderConfig) {
        // delete useless copy sos
        val soCopyDir = getCopyDir(config.context())
        if (!soCopyDir.exists()) {
            return
        }
        // A copied library is kept when its name is a key in the config's so map JSON. A null map
        // deletes nothing.
        val soList = config.soMap() ?: return
        val copySos = soCopyDir.listFiles()
        copySos?.forEach {
            // Side files (name.txt) and lock files (.name.lock) do not match lib*.so, so they
            // parse to null and are skipped.
            val soName = parseSoName(it.name)
            if(soName != null) {
                // link to active soName
                if (soList.optJSONObject(soName) != null) {
                    return@forEach
                }
                // delete file
                config.log("[clearCopySoIfUseless] soName = $soName")
                it.delete()
                // This return leaves the whole method, not just the current element.
                val parentFile = it.parentFile ?: return
                // delete md5 file
                val md5File = getMd5File(parentFile, soName)
                if (md5File.exists()) {
                    md5File.delete()
                }
                // delete lock file
                val lockFile = getLockFile(config.context(), soName)
                if (lockFile.exists()) {
                    lockFile.delete()
                }

            }
        }
    }

    @Throws(IOException::class)
    fun clearUselessDownloadSo(config: SoLoaderConfig) {
        // delete useless download sos
        val soDownloadDir = getDownloadDir(config.context())
        if (!soDownloadDir.exists()) {
            return
        }
        val downloadSos = soDownloadDir.listFiles()
        downloadSos?.forEach {
            val soName = parseSoName(it.name)
            if(soName != null) {
                // link to active soName
                if (config.findSoInfo(soName) != null) {
                    return@forEach
                }
                // delete file
                config.log("[clearDownloadSoIfUseless] soName = $soName")
                it.delete()
                val parentFile = it.parentFile ?: return
                // delete md5 file
                val md5File = getMd5File(parentFile, soName)
                if (md5File.exists()) {
                    md5File.delete()
                }
                // delete lock file
                val lockFile = getLockFile(config.context(), soName)
                if (lockFile.exists()) {
                    lockFile.delete()
                }
            }
        }
    }

    @Throws(IOException::class)
    fun copySoFromApk(config: SoLoaderConfig, soName: String, file: File): Boolean {
        val context = config.context()
        val apkZip = ZipFile(context.packageCodePath)
        var soOuS: FileOutputStream? = null
        var soInS: InputStream? = null
        var soLock: FileLock? = null
        return try {
            val soLockFile = getLockFile(config.context(), soName)
            // Blocks until an exclusive lock on the library's lock file is held, which stops
            // another process copying the same library at the same time.
            soLock = RandomAccessFile(soLockFile, "rw").channel.lock()
            // copy so file from apk
            soInS = apkZip.getInputStream(apkZip.getEntry("lib/${config.abi}/${System.mapLibraryName(soName)}"))
            soOuS = FileOutputStream(file)
            val bytes = CacheBytesManager.getBytes(8192)
            // Copying stops when available() reports nothing left or read returns no bytes.
            while (true) {
                if (soInS.available() <= 0) {
                    break
                }
                val length = soInS.read(bytes)
                if (length <= 0) {
                    break
                }
                soOuS.write(bytes, 0, length)
            }
            true
        } catch (t: Throwable) {
            MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/load_so/SoCacheManager", "copySoFromApk")
            config.log("copySoFromApk error：$t", "E", t)
            false
        } finally {
            Util4File.closeQuietly(soInS)
            Util4File.closeQuietly(soOuS)
            Util4File.closeQuietly(apkZip)
            // The lock is released first, then its channel is closed.
            soLock?.release()
            soLock?.channel()?.close()
        }
    }

    fun getBackupDir(context: Context): File {
        return File(getRootDir(context), BACKUP_DIR_NAME)
    }

    fun getCopyDir(context: Context): File {
        return File(getRootDir(context), COPY_DIR_NAME)
    }


    fun getDownloadDir(context: Context): File {
        return File(getRootDir(context), DOWNLOAD_DIR_NAME)
    }

    fun getRootDir(context: Context): String {
        // For example, a filesDir of /x/files gives /x/files/QPlayEdge.
        return context.filesDir.absolutePath + File.separator + ROOT_DIR_NAME
    }

    @Throws(IOException::class)
    fun getLockFile(context: Context, soName: String): File {
        val downloadDir = getDownloadDir(context)
        downloadDir.mkdirs()
        // Creates an empty hidden file such as .foo.lock, shared with SoDownloader for locking.
        val soLockFile = File(downloadDir, ".$soName.lock")
        if (!soLockFile.exists()) {
            soLockFile.createNewFile()
        }
        return soLockFile
    }

    fun getMd5(dir: File, soName: String): String {
        return md5Lock.readLock().withLock {
            try {
                val buffer = ByteArray(MD5_LENGTH)
                // duplicate gives each reader its own position, so readers sharing the read lock
                // do not disturb each other. clear rewinds that position to 0 before the 32 bytes
                // are read.
                getMd5Buffer(dir, soName).duplicate().apply { clear() }.get(buffer)
                // The bytes are decoded with the default charset. Any failure returns "", which
                // does not equal a real MD5.
                return@withLock String(buffer)
            } catch (t: Throwable) {
                MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/load_so/SoCacheManager", "getMd5")
                t.printStackTrace()
                return@withLock ""
            }
        }
    }

    fun getMd5File(dir: File, soName: String): File {
        return File(dir, "$soName.txt")
    }

    fun parseSoName(libName: String): String? {
        return if(!libName.startsWith("lib") || !libName.endsWith(".so")) {
            null
        } else {
            // Strips three characters from each end, so libfoo.so gives foo.
            libName.subSequence(3, libName.length - 3).toString()
        }
    }

    @Synchronized
    @Throws(IOException::class)
    private fun getMd5Buffer(dir: File, soName: String): MappedByteBuffer {
        val soFile = File(dir, soName)
        val md5File = getMd5File(dir, soName)
        // Maps again when no buffer is cached or the side file was deleted. Mapping creates the
        // file and extends it to 32 bytes, and the mapping stays usable after use closes the file.
        if (md5Buffers[soFile.absolutePath] == null || !md5File.exists()) {
            val mappedBuffer = RandomAccessFile(md5File, "rw").use { it.channel.map(FileChannel.MapMode.READ_WRITE, 0, MD5_LENGTH.toLong()) }
            md5Buffers[soFile.absolutePath] = mappedBuffer
        }
        // clear resets the position so that putMd5 writes from offset 0.
        return md5Buffers[soFile.absolutePath]!!.apply { clear() }
    }

    fun putMd5(dir: File, soName: String, md5: String): Boolean {
        return md5Lock.writeLock().withLock {
            try {
                // A value longer than 32 bytes throws a BufferOverflowException, which is caught,
                // and the method returns false.
                getMd5Buffer(dir, soName).put(md5.toByteArray())
                return@withLock true
            } catch (t: Throwable) {
                MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/load_so/SoCacheManager", "putMd5")
                t.printStackTrace()
                return@withLock false
            }
        }
    }
}
