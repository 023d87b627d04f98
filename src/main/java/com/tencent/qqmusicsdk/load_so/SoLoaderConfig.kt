package com.tencent.qqmusicsdk.load_so

import android.content.Context
import android.util.Log
import org.json.JSONObject

/**
 * `soloader` 的宿主侧配置建议继承 [SoLoaderConfig]，并重写以下方法：
 * - [context]：注入 Application/Context；
 * - [soDirName]：指定下载/缓存目录；
 * - [findSoInfo]：根据 soName 返回下载信息（url/md5）；
 * - [soMap]：提供 apk 中 so 的信息（用于“拷贝到可写目录再 load”的策略）；
 * - [shouldSkip]/[canDownload]/[log]：按需覆写，控制开关与上报策略。
 *
 * 设计要点：
 * - 网络下载前通过 [canDownload] 进行开关判定。
 */
abstract class SoLoaderConfig {

    /**
     * 应用上下文
     */
    abstract fun context(): Context

    /**
     * 本地 so 目录名称
     */
    abstract fun soDirName(): String

    /**
     * 根据 soName 查找 so 信息，将用于下载 so
     */
    abstract fun findSoInfo(soName: String): SoInfo?

    /**
     * so 信息 map，用于拷贝 apk 里面的so到可写目录
     */
    abstract fun soMap(): JSONObject?

    /**
     * apk 内 lib/ 下的 ABI 目录名，用于拷贝 apk 里的 so
     */
    abstract val abi: String

    /**
     * 是否跳过加载流程。
     *
     * @param soName so 名称
     */
    open fun shouldSkip(soName: String): Boolean {
        // When true, loadFromLibrary and loadFromApk return false; loadFromPath and the network
        // download still run.
        return false
    }

    /**
     * 判断是否可以下载 so。
     *
     * @param soInfo so 信息
     */
    open fun canDownload(soInfo: SoInfo): CanDownloadResult {
        // loadFromNet checks isEnable before any download; when it is false, resultCode and
        // message go to every waiting callback.
        return CanDownloadResult()
    }

    /**
     * 日志输出
     *
     * @param content 必需，打印内容
     * @param level 可选，日志等级：D-debug; I-info; W-warning; E-error
     * @param throwable 可选，打印的异常信息
     */
    @JvmOverloads
    open fun log(
        content: String?,
        level: String = "I",
        throwable: Throwable? = null
    ) {
        // A level other than D, I, W or E is dropped without output.
        when (level) {
            "D" -> Log.d(LOG_TAG, content, throwable)
            "I" -> Log.i(LOG_TAG, content, throwable)
            "W" -> Log.w(LOG_TAG, content, throwable)
            "E" -> Log.e(LOG_TAG, content, throwable)
        }
    }

    companion object {
        const val LOG_TAG = "SO_LOADER"
    }
}
