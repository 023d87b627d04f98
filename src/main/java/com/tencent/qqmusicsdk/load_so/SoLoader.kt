/*
 * Resolves a native library by name. loadSo first tries the system library path, then lets the
 * single caller that wins the per-name SoLoadStatus try the apk copy, a cached local file and
 * finally a network download. Each outcome reaches the listener with a result code that tells
 * which source succeeded. The statuses map keeps one SoLoadStatus per name, so concurrent callers
 * for the same name queue their listeners and share one outcome. Until setConfig is called,
 * loadSo, downloadSoIfNeeded and getSoPath return false or null without calling any listener.
 */
package com.tencent.qqmusicsdk.load_so

import java.io.File
import java.util.concurrent.ConcurrentHashMap

object SoLoader {
    /** 每个 so 都有一份独立的加载状态机，用于并发去重 + 回调聚合 */
    private val statuses = ConcurrentHashMap<String, SoLoadStatus>()
    /**
     * Null until setConfig runs; every loading and lookup path depends on it.
     */
    private var config: SoLoaderConfig? = null

    fun setConfig(soConfig: SoLoaderConfig) {
        this.config = soConfig
    }

    /**
     * 仅触发“下载流程”，不会执行 `System.load`。
     */
    fun downloadSoIfNeeded(soName: String, listener: ISoLoadCallback?): Boolean {
        // Downloads only. The listener gets SoDownloader's result directly and no SoLoadStatus is
        // touched, so isLoaded stays false even after a successful download.
        config?.let { safeConfig ->
            safeConfig.log("[downloadSoIfNeeded] soName = $soName")
            val soInfo = safeConfig.findSoInfo(soName) ?: run {
                // Code 1002 marks a missing SoInfo on this download-only path, while loadSo uses
                // 1000 for the same case.
                listener?.onLoadError(soName, 1002, "soInfo is null")
                return false
            }
            return SoDownloader.download(safeConfig, soInfo, listener)
        }
        return false
    }


    /**
     * True only after a loadSo for this name reached notifySuccess. A library loaded through
     * loadFromLibrary never creates a status, so this returns false for it.
     */
    fun isLoaded(soName: String): Boolean {
        val status = statuses[soName]
        return status != null && status.isLoaded()
    }


    /**
     * 加载 so。
     *
     * 依次尝试系统 so、apk 内置 so、本地缓存，最后从网络下载；
     * 同一个 soName 的并发调用只允许一个真正执行下载/加载，其他调用进入等待队列。
     */
    fun loadSo(soName: String?, listener: ISoLoadCallback?): Boolean {
        config?.let { safeConfig ->
            safeConfig.log("[loadSo] soName = $soName")
            // This check comes after the config check, so a null name with no config gets no
            // callback at all.
            if (soName == null) {
                listener?.onLoadError(soName, 1008, "soName is null")
                return false
            }
            // 尝试加载系统so，加载成功直接返回
            if (SoSystemLoader.loadFromLibrary(safeConfig, soName)) {
                // Code 1 means the system library path. This branch bypasses the status map, so
                // only this caller's listener is told.
                listener?.onLoadSuccess(soName, 1)
                return true
            }
            // 读取so加载状态，没有就新建
            var soLoadStatus = statuses[soName]
            if (soLoadStatus == null) {
                // putIfAbsent followed by a re-read makes all racing threads end up with the same
                // instance.
                statuses.putIfAbsent(soName, SoLoadStatus())
                // 防止有多个线程同时走到这里，put的时候只有一个会成功，这里注意相同soName不能用于加载不同的so
                soLoadStatus = statuses[soName]
            }

            // Code 5 means an earlier load of this name already succeeded, so no loader is tried
            // again.
            if (soLoadStatus?.isLoaded() == true) {
                listener?.onLoadSuccess(soName, 5)
                return true
            }

            // 添加回调，如果加载状态是空闲状态，则尝试加载
            if (soLoadStatus?.addCallbackIfIdle(listener) == true) {
                // 是否当前sdk里面的，不需要下载
                if (SoSystemLoader.loadFromApk(safeConfig, soName)) {
                    // Code 6 means the apk copy. notifySuccess calls this caller's listener and
                    // every listener queued during the attempt.
                    soLoadStatus.notifySuccess(soName, 6)
                    return true
                }

                // 查找相应的so信息，找不到直接返回false
                val soInfo = safeConfig.findSoInfo(soName) ?: run {
                    // Code 1000 is reported and the status drops back to IDLE, so a later loadSo
                    // starts over.
                    soLoadStatus.notifyError(soName, 1000, "soInfo is null")
                    return false
                }

                // 从本地加载，加载成功直接返回
                if (SoSystemLoader.loadFromPath(safeConfig, soInfo)) {
                    // Code 2 means a file resolved from the local cache.
                    soLoadStatus.notifySuccess(soName, 2)
                    return true
                }

                // 从网络加载
                return SoSystemLoader.loadFromNet(safeConfig, soInfo, soLoadStatus)
            }
        }

        // Reached when config is null or another caller already owns the load. In the second case
        // the listener stays queued and is called by that owner's notify.
        return false
    }

    /**
     * Checks the app's native library directory first, then the cache file resolved from SoInfo.
     * Only reports the path of an existing file, not whether it was loaded.
     */
    fun getSoPath(soName: String): String? {
        // 获取nativeDir so路径
        config?.let { config ->
            val nativeLibDir = File(config.context().applicationInfo.nativeLibraryDir)
            // mapLibraryName turns a name such as "foo" into the platform file name, "libfoo.so"
            // on Android.
            val nativeLibFile = File(nativeLibDir, System.mapLibraryName(soName))
            if (nativeLibFile.exists()) {
                return nativeLibFile.absolutePath
            }
        }

        // 获取缓存 so 路径
        config?.let { config ->
            val soInfo = config.findSoInfo(soName)
            if (soInfo != null) {
                val localFile = SoCacheManager.resolveSoFile(config.context(), soInfo)
                if (localFile?.exists() == true) {
                    return localFile.absolutePath
                }
            }
        }
        return null
    }



}
