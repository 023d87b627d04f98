/*
 * Keeps the resource files for sound-quality effects current in app storage. Bundled assets are
 * copied in at startup, each file is checked against the MD5 in remote config, and stale files are
 * downloaded again. RES_MAP maps each key to a file name and drives copying, update checks and
 * refresh. A forced config update runs refreshLocalFile, which downloads stale files in parallel
 * and unzips archive-type mode files into filesDir. touchApeFile handles separate online effect
 * files, and DOWNLOAD_STATUS keeps a file already downloading from being started twice.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import android.os.SystemClock
import android.util.Log
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.module.common.file.FileUtil
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.model.FileConfig
import com.tencent.qqmusic.qplayer.baselib.extensions.resumeIfActive
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusiccommon.util.FileUtils
import com.tencent.qqmusicsdk.network.DownloadService
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.regex.Pattern
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object QualityFileManager {
    private const val TAG = "QualityFileManager"
    const val MMKV_KEY_SUFFIX = "QualityFile"
    const val SO_LIB_NAME = "libtensorflowlite_jni.so"
    const val SQ_MODEL_FILE = "dmee_quantized_0412.res"
    const val HIRES_LITE_FILE = "hires_0406_lite.res"
    const val HIFI_96_FILE = "HiFiEffect96.bin"
    const val HIFI_441_FILE = "HiFiEffect441.bin"
    const val GALAXY_ALGORITHM_FILE = "quanjing-car-500-0.5.aep"
    const val EXCELLENT_CAR_FILE = "zhenpin_car_11-22.qmaep"
    const val GALAXY_AEP_ZIP = "galaxyAepFile.zip"
    const val MASTER_SR_ZIP = "masterSR.zip"
    const val SQSR_ZIP = "SQSR.zip"
    const val ZIP_SUFFIX = ".zip"

    const val KEY_HIFI_96 = "hifi-96"
    const val KEY_HIFI_441 = "hifi-441"
    const val KEY_SQ_FILE = "sq-file"
    const val KEY_HIRES_LITE = "hires-lite"
    const val KEY_GALAXY_ALGORITHM = "galaxy-algorithm-type"
    const val KEY_EXCELLENT_TYPE = "excellent-type"
    const val KEY_GALAXY_AEP = "galaxy-aep-file"
    const val KEY_MASTER_SR_MODE = "masterSR-mode-file"
    const val KEY_SQSR_MODE = "SQSR-mode-file"
    /**
     * Only SO_LIB_NAME is copied here, and existsInCopyDir looks for files in this directory.
     */
    private val soCopyDir = UtilContext.getApp().filesDir.absolutePath + "/so_copy/"
    /**
     * Captures the text after the last dot at the end of the string. For example,
     * "HiFiEffect96.bin" gives "bin", and a query such as ".zip?v=1" gives "zip?v=1".
     */
    private val SUFFIX_PATTERN = Pattern.compile("\\.([^.]+)$")
    /**
     * Files for these keys are zip archives saved under filesDir and extracted into a directory of
     * the same name. Their MD5 is read from MMKV instead of being computed from a file.
     */
    private val MODE_FILE_KEYS = setOf(KEY_MASTER_SR_MODE, KEY_SQSR_MODE)
    val downloadDir = UtilContext.getApp().filesDir.toString() + "/excellentQuality/"
    private val filesDir = UtilContext.getApp().filesDir.toString() + "/"
    /**
     * Holds the elapsedRealtime of the last refresh that ran, and is used for the 60-second
     * throttle.
     */
    private val LAST_REFRESH_TIME = AtomicLong(0)
    /**
     * A plain map filled once by the object's init block and only read afterwards.
     */
    private val RES_MAP = mutableMapOf<String, String>()
    /**
     * Keyed by online effect file name, with STATUS_* values.
     */
    private val DOWNLOAD_STATUS = ConcurrentHashMap<String, Int>()
    /**
     * Non-forced config updates are ignored, so only a forced update starts a refresh.
     */
    private val UPDATE_CALLBACK = object : CommonConfigManager.IUpdateCallback {
        override suspend fun onConfigUpdated(force: Boolean) {
            if (force) {
                refreshLocalFile(true)
            }
        }
    }

    const val STATUS_NONE = 0
    const val STATUS_TOUCH = 1
    const val STATUS_DOWNLOADED = 2
    const val STATUS_FAILED = 3
    const val STATUS_DOWNLOADING = 4
    /**
     * The download directory must exist before assets are copied into it, so these steps run in
     * order on one IO coroutine. Copies never overwrite existing files.
     */
    fun init() {
        CommonConfigManager.addUpdateCallback(UPDATE_CALLBACK)
        AppScope.launchIO {
            initDownloadDir()
            copyAllFilesIfNeeded()
            copyFileIfNeeded(SO_LIB_NAME, soCopyDir + SO_LIB_NAME)
        }
    }

    /**
     * Runs on first access to the object, so RES_MAP is filled before any method reads it.
     */
    init {
        initResMap()
    }

    private fun initResMap() {
        MLog.d(TAG, "initResMap")
        RES_MAP[KEY_HIFI_96] = HIFI_96_FILE
        RES_MAP[KEY_HIFI_441] = HIFI_441_FILE
        RES_MAP[KEY_SQ_FILE] = SQ_MODEL_FILE
        RES_MAP[KEY_HIRES_LITE] = HIRES_LITE_FILE
        RES_MAP[KEY_GALAXY_ALGORITHM] = GALAXY_ALGORITHM_FILE
        RES_MAP[KEY_EXCELLENT_TYPE] = EXCELLENT_CAR_FILE
        RES_MAP[KEY_GALAXY_AEP] = GALAXY_AEP_ZIP
        RES_MAP[KEY_MASTER_SR_MODE] = MASTER_SR_ZIP
        RES_MAP[KEY_SQSR_MODE] = SQSR_ZIP
    }

    fun getSoCopyDir() = soCopyDir
    /**
     * If a regular file occupies the directory path, it is deleted and replaced by a directory.
     * Any throwable is logged, not rethrown.
     */
    private fun initDownloadDir() {
        try {
            val qFile = QFile(downloadDir)
            if (qFile.exists() && qFile.isFile) {
                QLog.i(TAG, "downloadDir is file delete and mkdirs")
                qFile.delete()
                qFile.mkdirs2()
            } else if (!qFile.exists()) {
                QLog.i(TAG, "downloadDir isn't exist mkdirs")
                qFile.mkdirs2()
            } else {
                QLog.i(TAG, "downloadDir is exist")
            }
        } catch (t: Throwable) {
            QLog.e(TAG, "downloadDir init Ex:$t")
        }
    }

    /**
     * Returns true only when the copied native library exists and no RES_MAP key needs an update.
     * Keys with no URL or MD5 in config count as up to date.
     */
    fun preCheckResources(): Boolean {
        val ret = existsInCopyDir(SO_LIB_NAME) && isAllModelsUpToDate()
        QLog.i(TAG, "preCheckResources: $ret")
        return ret
    }

    /**
     * Maps a key to its entry in the current config. It returns null when the config, the section
     * or a matching type is absent. Both galaxy keys resolve to the first atmos entry.
     */
    fun findFileConfig(key: String): FileConfig? {
        return when (key) {
            KEY_HIFI_96 -> CommonConfigManager.getConfig()?.excellentConfig?.excellentConfigs?.firstOrNull {
                it.type == "hifiEffect96"
            }
            KEY_HIFI_441 -> CommonConfigManager.getConfig()?.excellentConfig?.excellentConfigs?.firstOrNull {
                it.type == "hifiEffect441"
            }
            KEY_SQ_FILE -> CommonConfigManager.getConfig()?.excellentConfig?.excellentConfigs?.firstOrNull {
                it.type == "modelBelowSq"
            }
            KEY_HIRES_LITE -> CommonConfigManager.getConfig()?.excellentConfig?.excellentConfigs?.firstOrNull {
                it.type == "modelSq"
            }
            KEY_GALAXY_ALGORITHM -> CommonConfigManager.getConfig()?.atmosConfig?.firstOrNull()
            KEY_EXCELLENT_TYPE -> CommonConfigManager.getConfig()?.excellentConfig?.excellentConfigs?.firstOrNull {
                it.type == "zhengpingCar"
            }
            KEY_GALAXY_AEP -> CommonConfigManager.getConfig()?.atmosConfig?.firstOrNull()
            KEY_MASTER_SR_MODE -> CommonConfigManager.getConfig()?.masterTapeConfig?.masterSRFile
            KEY_SQSR_MODE -> CommonConfigManager.getConfig()?.sqTapeConfig?.masterSRFile
            else -> null
        }
    }

    /**
     * Mode keys resolve under filesDir and the other keys under downloadDir. For example,
     * KEY_SQSR_MODE gives filesDir + "SQSR.zip".
     */
    fun getLocalFilePath(key: String): String {
        val path = if (MODE_FILE_KEYS.contains(key)) filesDir else downloadDir
        return path + RES_MAP[key]
    }

    fun getQualityFilePath(fileName: String): String {
        return downloadDir + fileName
    }

    /**
     * Suspends until the listener reports success or failure, and progress callbacks are ignored.
     * It returns false at once for a null or empty URL or an empty path, without starting a
     * download.
     */
    private suspend fun download(url: String?, filePath: String): Boolean =
        if (url.isNullOrEmpty() || filePath.isEmpty()) {
            false
        } else {
            suspendCancellableCoroutine { continuation ->
                DownloadService.getDefault(UtilContext.getApp()).download(url, filePath,
                    object : Downloader.DownloadListener() {
                        override fun onDownloadSucceed(downloadUrl: String?, result: DownloadResult?) {
                            continuation.resumeIfActive(true)
                        }

                        override fun onDownloadFailed(downloadUrl: String?, result: DownloadResult?) {
                            continuation.resumeIfActive(false)
                        }

                        override fun onDownloadProgress(downloadUrl: String?, totalSize: Long, downloadedSize: Long, speed: Long) {}
                    }
                )
            }
        }

    /**
     * 判断文件是否已下载
     */
    fun touchApeFile(
        apeUrl: String,
        apeFileName: String,
        apeFileMd5: String,
        downloadCallback: ((Int) -> Boolean)?
    ): Boolean {
        // Returns true only when the file exists with the expected MD5. Otherwise it returns false
        // and either starts a download or reports that one is running.
        val filePath = getQualityFilePath(apeFileName)
        if (isOnlineFileNeedUpdate(filePath, apeFileMd5)) {
            MLog.d(
                TAG,
                "isOnlineModelNeedUpdate apeFileName=$apeFileName, status=${DOWNLOAD_STATUS[apeFileName]}"
            )
            // put sets DOWNLOADING and returns the previous value in one step. Only a caller that
            // finds any other value launches the download, and later callers get
            // STATUS_DOWNLOADING.
            if (DOWNLOAD_STATUS.put(apeFileName, STATUS_DOWNLOADING) != STATUS_DOWNLOADING) {
                AppScope.launchIO {
                    downloadCallback?.invoke(STATUS_TOUCH)
                    downloadApeFile(apeUrl, apeFileName, downloadCallback)
                }
            } else {
                downloadCallback?.invoke(STATUS_DOWNLOADING)
                MLog.i(TAG, "fileName download status ${DOWNLOAD_STATUS[apeFileName]}")
            }
            return false
        } else {
            MLog.i(TAG, "have fileName $apeFileName")
            return true
        }
    }

    /**
     * Launches a separate coroutine in AppScope and returns without waiting for it. The callback
     * gets DOWNLOADED or FAILED later, and a failure resets the status to NONE so the next touch
     * retries.
     */
    private suspend fun downloadApeFile(
        apeUrl: String,
        apeFileName: String,
        downloadCallback: ((Int) -> Boolean)?
    ) {
        AppScope.launch {
            DOWNLOAD_STATUS[apeFileName] = STATUS_DOWNLOADING
            try {
                val localFile = File(getQualityFilePath(apeFileName))
                // Removes any old copy so the download writes a fresh file.
                if (localFile.exists()) {
                    localFile.delete()
                }
            } catch (e: Exception) {
                MLog.i(TAG, "[downloadApeFile] e " + Log.getStackTraceString(e))
            }
            val ret = download(apeUrl, getQualityFilePath(apeFileName))
            if (ret) {
                DOWNLOAD_STATUS[apeFileName] = STATUS_DOWNLOADED
                // A null callback gives null, which is not false, so the effect opens. If a
                // callback is given, it opens only when that callback does not return false.
                if (downloadCallback?.invoke(STATUS_DOWNLOADED) != false) {
                    SoundEffectManager.doOpenOnlineSoundEffect(apeUrl, apeFileName)
                }
            } else {
                DOWNLOAD_STATUS[apeFileName] = STATUS_NONE
                downloadCallback?.invoke(STATUS_FAILED)
             }
            MLog.w(
                TAG,
                "[downloadApeFile] url is " + apeUrl + " result is " + ret + " file is " + apeFileName
            )
        }
    }

    /**
     * Returns null when there is no dot-suffix. An empty URL also gives null, so an absent config
     * URL compares equal only to a local path with no suffix.
     */
    private fun extractFileSuffix(url: String): String? {
        val matcher = SUFFIX_PATTERN.matcher(url)
        return if (matcher.find()) matcher.group(1) else null
    }

    private suspend fun refreshLocalFile(force: Boolean = false) {
        // 60秒内不重复刷新，除非强制刷新
        val now = SystemClock.elapsedRealtime()
        // Skips the refresh when the last one started less than 60000 ms ago, unless force is
        // true. UPDATE_CALLBACK always passes true.
        if (now - LAST_REFRESH_TIME.get() < 60000 && !force) {
            MLog.w("methodControlTime", "refreshLocalFile is too busy")
            return
        }
        LAST_REFRESH_TIME.set(now)
        // Creates a job only for a stale key whose local suffix matches the URL suffix, or for any
        // stale mode key. For example, a local ".bin" file with a ".res" URL is skipped. Skipped
        // keys map to null.
        val jobList = RES_MAP.entries.map {
            val fileConfig = findFileConfig(it.key)
            val fileSuffix = extractFileSuffix(getLocalFilePath(it.key))
            val urlFileSuffix = extractFileSuffix(fileConfig?.fileUrl ?: "")
            val needUpdate = isModelNeedUpdate(it.key)
            if (needUpdate && (fileSuffix == urlFileSuffix || MODE_FILE_KEYS.contains(it.key))) {
                AppScope.async {
                    try {
                        val localFile = File(getLocalFilePath(it.key))
                        if (localFile.exists()) {
                            localFile.delete()
                        }
                    } catch (e: Exception) {
                        MLog.i(TAG, "[refreshLocalFile] e " + Log.getStackTraceString(e))
                    }
                    // 选项文件为压缩包时，下载后需要解压
                    val needUnZipFile = fileConfig?.fileUrl?.contains(ZIP_SUFFIX, true) == true &&
                            MODE_FILE_KEYS.contains(it.key)
                    val downloadPath = getLocalFilePath(it.key)
                    val result = download(fileConfig?.fileUrl, downloadPath)
                    val qFile = QFile(downloadPath)
                    // The archive's MD5 is checked against config. A mismatch deletes it, and a
                    // match extracts it into filesDir/<name without extension>, for example
                    // filesDir/masterSR.
                    if (needUnZipFile && result) {
                        val downloadedMd5 = if (qFile.exists()) FileUtil.getFileMd5(File(downloadPath)) else null
                        if (qFile.exists() && downloadedMd5 != fileConfig?.MD5) {
                            FileUtils.deleteFile(qFile)
                            MLog.d(TAG, "download unZipFile md5 mismatch ${it.key} $downloadedMd5")
                        } else if (qFile.exists()) {
                            try {
                                val unzipPath = File("$filesDir${File(downloadPath).nameWithoutExtension}")
                                if (unzipPath.exists()) {
                                    // Clears the previous extraction so files from an older
                                    // archive are not mixed with the new ones.
                                    unzipPath.deleteRecursively()
                                }
                                val ret = Util4File.unzipFile(qFile, QFile(unzipPath))
                                // The archive is deleted whether or not extraction succeeded. The
                                // extracted directory is what later checks use.
                                FileUtils.deleteFile(qFile)
                                if (ret) {
                                    // The MD5 is stored under "<key>-QualityFile", for example
                                    // "masterSR-mode-file-QualityFile", and only after a
                                    // successful unzip. After a failure the key keeps reporting
                                    // that it needs an update.
                                    SimpleMMKV.mmkv.putString("${it.key}-$MMKV_KEY_SUFFIX", fileConfig?.MD5)
                                }
                                MLog.d(TAG, "unZipFile ${it.key} $downloadPath,ret:$ret")
                            } catch (e: Exception) {
                                MLog.d(TAG, "unZipFile exception")
                            }
                        } else {
                            MLog.d(TAG, "download unZipFile fail")
                        }
                    }
                    MLog.w(
                        TAG,
                        "[refreshLocalFile] key is " + it.key + " result is " + result + " file is " + fileConfig?.fileUrl
                    )
                }
            } else {
                MLog.w(TAG, "[refreshLocalFile] key is ${it.key} needUpdate $needUpdate fileSuffix:$fileSuffix urlFileSuffix:$urlFileSuffix")
                null
            }
        }.filterNotNull()
        // Waits for every download before handing the galaxy config to the player. If any job
        // throws, awaitAll rethrows and that step is skipped.
        jobList.awaitAll()
        GalaxyFileQualityManager.updateAEPFileDir2Player(findFileConfig(KEY_GALAXY_AEP))
    }

    /**
     * Tries every RES_MAP file. The three archive names are rejected inside copyFileIfNeeded.
     */
    private fun copyAllFilesIfNeeded() {
        RES_MAP.entries.forEach {
            copyFileIfNeeded(it.value, downloadDir + it.value)
        }
    }

    fun existsInCopyDir(fileName: String): Boolean {
        return File(soCopyDir + fileName).exists()
    }

    /**
     * 拷贝文件
     */
    private fun copyFileIfNeeded(assetFileName: String, toPath: String): Boolean {
        // Archives have no bundled asset copy; they arrive only through refreshLocalFile.
        // Returning false here marks them as not copied.
        if (assetFileName == MASTER_SR_ZIP || assetFileName == GALAXY_AEP_ZIP
            || assetFileName == SQSR_ZIP
            ) {
            QLog.i(TAG, "copyFileFromAssetsIfNeeded ignore $assetFileName")
            return false
        }
        return try {
            // An existing target is kept even if it is outdated. Whether it is current is left to
            // the MD5 checks.
            if (!QFile(toPath).exists()) {
                val ret = FileUtils.copyAssetFile(UtilContext.getApp(), assetFileName, toPath)
                QLog.d(TAG, "copyModelIfNeeded, file: $assetFileName not exist, copy res: $toPath")
                ret
            } else {
                true
            }
        } catch (e: Exception) {
            QLog.e(TAG, "copyModelIfNeeded, error when copy so: $e")
            false
        }
    }

    /**
     * Returns false when the config lacks a URL or MD5, so keys missing from config never trigger
     * a download.
     */
    private fun isModelNeedUpdate(modelKey: String): Boolean {
        val fileConfig = findFileConfig(modelKey)
        if (fileConfig?.fileUrl.isNullOrEmpty() || fileConfig?.MD5.isNullOrEmpty()) {
            QLog.i(TAG, "model $modelKey config is null")
            return false
        }
        var file = File(getLocalFilePath(modelKey))
        // 选项文件下载后解压到同名目录，这里用解压目录来校验和使用
        if (MODE_FILE_KEYS.contains(modelKey)) {
            // For example, KEY_MASTER_SR_MODE checks the directory filesDir/masterSR rather than
            // the zip.
            file = File("$filesDir${File(file.name).nameWithoutExtension}")
        }
        val localFileMD5 = if (MODE_FILE_KEYS.contains(modelKey)) {
            // Defaults to "", so a key that was never extracted successfully fails the MD5
            // comparison.
            SimpleMMKV.mmkv.getString("$modelKey-$MMKV_KEY_SUFFIX", "")
        } else {
            FileUtil.getFileMd5(file)
        }
        // Looks up the config a second time. The key is current only when the file or directory
        // exists and its MD5 equals the configured one.
        if (file.exists() && localFileMD5 == findFileConfig(modelKey)?.MD5) {
            return false
        }
        QLog.i(
            TAG,
            "model $modelKey file:${file.exists()},md5:$localFileMD5  need update"
        )
        return true
    }

    /**
     * Checks all keys without stopping early, so every stale key gets logged.
     */
    fun isAllModelsUpToDate(): Boolean {
        var ret = true
        RES_MAP.entries.forEach {
            if (isModelNeedUpdate(it.key)) {
                ret = false
            }
        }
        return ret
    }

    /**
     * Returns true when the file is missing or its computed MD5 differs from the given value. The
     * values are compared as exact strings.
     */
    private fun isOnlineFileNeedUpdate(
        filePath: String,
        fileMD5: String
    ): Boolean {
        val localFile = File(filePath)
        if (!localFile.exists()) {
            MLog.d(TAG, "online $filePath file not exist need update")
            return true
        }
        val localFileMD5 = FileUtil.getFileMd5(localFile)
        if (localFileMD5 != fileMD5) {
            MLog.d(TAG, "online $filePath file $localFileMD5 != $fileMD5 need update")
            return true
        }
        MLog.d(TAG, "isOnline")
        return false
    }
}
