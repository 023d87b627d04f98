/*
 * Provides the four concrete ways SoLoader loads a library. They are System.loadLibrary by name, a
 * copy of the apk's library checked against the md5 and size from config.soMap(), a file returned
 * by SoCacheManager.resolveSoFile, and a SoDownloader download followed by the local-file load.
 * The synchronous loaders return true only when System.load or System.loadLibrary returned without
 * throwing, and they catch every Throwable so failures come back as false. loadFromNet reports its
 * final outcome through the SoLoadStatus it is given.
 */
package com.tencent.qqmusicsdk.load_so

import android.annotation.SuppressLint
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.File

/**
 * so 加载器，用于加载 so。
 */
object SoSystemLoader {
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    /**
     * 从 apk 拷贝到缓存目录并加载（可写目录优先策略）。
     *
     * 关键点：
     * - 优先尝试缓存目录中已通过校验的文件；
     * - 若校验失败，清理旧文件后重新从 apk 拷贝。
     */
    fun loadFromApk(config: SoLoaderConfig, soName: String): Boolean {
        try {
            // shouldSkip is consulted only here and in loadFromLibrary; loadFromPath and
            // loadFromNet ignore it.
            if (config.shouldSkip(soName)) {
                config.log("skip loadFromApk")
                return false
            }
            // 读取so信息
            val soMap = config.soMap()
            // soMap is read as an object keyed by soName whose entries hold md5 and size. A name
            // without an entry ends here with false.
            val soInfo = soMap?.optJSONObject(soName)
            val md5 = soInfo?.optString("md5")
            val size = soInfo?.optLong("size")
            if (soInfo == null || md5 == null || size == null) {
                config.log("SoMap[$soName]: $soInfo", "W")
                return false
            }

            // 获取copy目录的so文件
            val context = config.context()
            // The same platform file name is used for the copy, so the copy directory holds one
            // file per library name.
            val fileName = System.mapLibraryName(soName)

            // 优先尝试 copyDir
            val copyDir = SoCacheManager.getCopyDir(context)
            var copyFile = File(copyDir, fileName)
            copyFile.mkdirs()

            // 构建 SoInfo 对象用于校验（apk 拷贝路径不需要 url）
            val soInfoObj = SoInfo(soName, "", md5, size)

            // 优先尝试 copyDir 中的文件
            if (SoCacheManager.verifySoFile(copyFile, soInfoObj)) {
                try {
                    System.load(copyFile.absolutePath)
                    return true
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoSystemLoader", "loadFromApk")
                    config.log("load from copyDir fail ${e.message}", "E")
                    // copyDir 文件 load 失败，重新获取
                }
            }
            // Reached when the cached copy is missing, fails verification or fails to load. Its
            // md5 file and the copy are deleted, so copySoFromApk writes a fresh file.
            SoCacheManager.getMd5File(copyDir, soName).delete()
            copyFile.delete()

            // copyDir 不存在有效文件，从 apk 拷贝
            val isCopySuccess = SoCacheManager.copySoFromApk(config, soName, copyFile)
            if (!isCopySuccess) {
                config.log("copy so from apk error", "W")
                return false
            }
            // 拷贝完验证并 load
            if (SoCacheManager.verifySoFile(copyFile, soInfoObj)) {
                try {
                    System.load(copyFile.absolutePath)
                    return true
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoSystemLoader", "loadFromApk")
                    config.log("load apk so fail ${e.message}", "E")
                }
            } else {
                config.log("loadFromApk fail", "W")
            }
            // Deleted after any failure following the copy, so the next call copies again instead
            // of retrying the same file.
            copyFile.delete()
        } catch (e: Throwable) {
            // Any throw, including from soMap or copying, is logged and turned into false.
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoSystemLoader", "loadFromApk")
            config.log("loadFromApk error: ${e.message}", "E", e)
        }
        return false
    }


    /**
     * 从系统 so 库加载 so。
     *
     * @param soName so 名称
     */
    fun loadFromLibrary(config: SoLoaderConfig, soName: String): Boolean {
        try {
            if (config.shouldSkip(soName)) {
                config.log("skip loadFromLibrary")
                return false
            }
            // loadLibrary searches the app's native library directories; a missing library throws
            // and is caught below.
            System.loadLibrary(soName)
            return true
        } catch (t: Throwable) {
            MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/load_so/SoSystemLoader", "loadFromLibrary")
            config.log("尝试加载系统so错误：$soName", "E", t)
        }
        return false
    }


    /**
     * 下载指定的 so，下载完成后尝试从本地加载。
     *
     * @param soInfo 要下载的so信息
     */
    fun loadFromNet(config: SoLoaderConfig, soInfo: SoInfo, soLoadStatus: SoLoadStatus): Boolean {
        val soName = soInfo.soName
        // When download is disabled, its code and msg go to every queued listener and the status
        // returns to IDLE.
        val canDownload = config.canDownload(soInfo)
        if (!canDownload.enable) {
            soLoadStatus.notifyError(soName, canDownload.code, canDownload.msg)
            return false
        }

        // The returned value is SoDownloader's own result. Queued listeners hear the final outcome
        // only through soLoadStatus, after the callback below runs.
        return SoDownloader.download(config, soInfo, object : ISoLoadCallback {
            override fun onLoadSuccess(soName: String?, resultCode: Int) {
                // A finished download is not enough: the file must also load through loadFromPath,
                // giving code 3 on success or 1006 when the downloaded file cannot be loaded.
                if (loadFromPath(config, soInfo)) {
                    soLoadStatus.notifySuccess(soName, 3)
                } else {
                    soLoadStatus.notifyError(soName, 1006, "下载so成功，但是加载so失败")
                }
            }

            override fun onLoadError(soName: String?, errCode: Int, errMsg: String?) {
                // Download errors pass through unchanged, and the status resets to IDLE so a later
                // loadSo can retry.
                soLoadStatus.notifyError(soName, errCode, errMsg)
            }
        })
    }


    /**
     * 从本地文件加载 so。
     *
     * @param soInfo 要加载的so信息
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    fun loadFromPath(config: SoLoaderConfig, soInfo: SoInfo): Boolean {
        var localFile: File? = null
        try {
            // A null result means no usable local file, and false is returned without throwing.
            localFile = SoCacheManager.resolveSoFile(config.context(), soInfo)
            config.log("localFile = ${localFile?.absolutePath}")
            if (localFile != null) {
                System.load(localFile.absolutePath)
                return true
            }
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoSystemLoader", "loadFromPath")
            // A resolved file that throws while loading is deleted, so it is not loaded again from
            // this path.
            localFile?.delete()
            config.log("尝试加载本地so错误：${e.message}", "E", e)
        }
        return false
    }
}
