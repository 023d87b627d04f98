/*
 * Provides the settings SoLoader needs: the target ABI, the cache directory name, the app context,
 * a skip list, and a log sink under the tag SO_LOADER. It also answers SoMap and SoInfo lookups by
 * delegating to SoConfigManager. SoConfigManager in turn reads abi from here while loading its
 * assets, so the ABI chosen below decides which JSON sections are used.
 */
package com.tencent.qqmusicsdk.load_so.mediaplayer

import android.content.Context
import android.os.Build
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusicsdk.load_so.CanDownloadResult
import com.tencent.qqmusicsdk.load_so.SoCacheManager
import com.tencent.qqmusicsdk.load_so.SoInfo
import com.tencent.qqmusicsdk.load_so.SoLoaderConfig
import com.tencent.qqmusicsdk.utils.Utils
import org.json.JSONObject

object SoLoaderConfigImpl : SoLoaderConfig() {
    private const val ABI_X86_64 = "x86_64"
    private const val ABI_X86 = "x86"
    private const val ABI_ARM64 = "arm64-v8a"
    private const val ABI_ARMEABI_V7A = "armeabi-v7a"

    /**
     * The lock is on this object, so the first call, which may trigger the SoMap.json read, runs
     * entirely under it.
     */
    @Synchronized
    override fun soMap(): JSONObject? = SoConfigManager.soMapJson

    override fun soDirName(): String = SoCacheManager.ROOT_DIR_NAME

    override fun context(): Context {
        return UtilContext.getApp()
    }

    /**
     * Recomputed on every access. For example, "x86_64" or "x86" as the first supported ABI is
     * returned as is, while "arm64-v8a" falls through to the 64-bit check.
     */
    override val abi: String
        get() {
            // 使用 Build.SUPPORTED_ABIS 获取设备首选 ABI
            // 系统会按优先级返回支持的 ABI 列表，首个即为设备首选
            val preferredAbi = Build.SUPPORTED_ABIS?.firstOrNull()
            // contains() matches both x86 names. Any other string containing "x86" matches neither
            // branch and falls through to the ARM result.
            if (preferredAbi != null && preferredAbi.contains(ABI_X86)) {
                when (preferredAbi) {
                    ABI_X86_64 -> return ABI_X86_64
                    ABI_X86 -> return ABI_X86
                }
            }
            // Also used when SUPPORTED_ABIS is null or empty.
            return if (is64BitDevice()) ABI_ARM64 else ABI_ARMEABI_V7A
        }

    override fun findSoInfo(soName: String): SoInfo? {
        return SoConfigManager.soInfos[soName]
    }

    override fun canDownload(soInfo: SoInfo): CanDownloadResult {
        return super.canDownload(soInfo)
    }

    /**
     * The set below holds only the download proxy name, so it is the only library this returns
     * true for.
     */
    override fun shouldSkip(soName: String): Boolean {
        return skipLoadFromApkSet.contains(soName)
    }

    override fun log(msg: String?, level: String, e: Throwable?) {
        when (level) {
            "D" -> MLog.d("SO_LOADER", msg, e)
            "E" -> MLog.e("SO_LOADER", msg, e)
            "I" -> MLog.i("SO_LOADER", msg, e)
            "W" -> MLog.w("SO_LOADER", msg, e)
        }
    }

    private val skipLoadFromApkSet by lazy { setOf(SoConfigManager.downloadProxyName) }

    private fun is64BitDevice(): Boolean = Utils.is64Bit()
}
