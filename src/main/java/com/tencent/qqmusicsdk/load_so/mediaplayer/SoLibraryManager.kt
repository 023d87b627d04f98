/*
 * Front door for loading and downloading player native libraries through SoLoader. Before any
 * method here runs, the init block hands SoLoaderConfigImpl to SoLoader. loadAndDownloadLibrary
 * wraps the caller's callback so that each outcome is timed, logged and reported to
 * MethodCallLogger. loadSoListSequentially chains that method over a list, one library after
 * another. downloadSo wraps the caller's callback the same way but only logs the outcome.
 */
package com.tencent.qqmusicsdk.load_so.mediaplayer

import android.os.Looper
import android.os.SystemClock
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator
import com.tencent.qqmusicsdk.load_so.ISoLoadCallback
import com.tencent.qqmusicsdk.load_so.SoLoader
import java.io.File

object SoLibraryManager {
    /**
     * A load counts as slow only when it takes longer than this and finishes on the main thread.
     * For example, 20 ms on the main looper logs an error, while 20 ms on a worker thread logs
     * nothing.
     */
    private const val SLOW_LOAD_THRESHOLD_MS = 16

    val config = SoLoaderConfigImpl

    @JvmStatic
    val decoder360Name = "qm_native_decoder_360ra"
    @JvmStatic
    val dolbyDecoderName = "qm_native_decoder_dolby"
    @JvmStatic
    val p2pName = "tp2p"
    @JvmStatic
    val netBaseName = "netbase"
    @JvmStatic
    val wnsLiteName = "WnsLiteNetwork"
    /** The player's main native library (NativeLibs.audioCommon), loaded at SDK start. */
    @JvmStatic
    val defaultLibName = "audio_common"

    /**
     * Runs on the first access to this object, so SoLoader already has its config when any method
     * below delegates to it.
     */
    init {
        SoLoader.setConfig(config)
    }

    @JvmStatic
    fun isSoExists(soName: String): Boolean {
        val soPath = getSoPath(soName)
        // A null path from SoLoader counts as missing.
        return soPath != null && File(soPath).exists()
    }

    @JvmStatic
    @JvmOverloads
    fun loadAndDownloadLibrary(soName: String?, callback: ISoLoadCallback? = null): Boolean {
        val startMs = SystemClock.elapsedRealtime()
        return SoLoader.loadSo(soName, object : ISoLoadCallback {
            override fun onLoadSuccess(soName: String?, code: Int) {
                // The caller's callback runs before elapsed is measured, so the logged time
                // includes the time that callback spends.
                callback?.onLoadSuccess(soName, code)
                val elapsed = SystemClock.elapsedRealtime() - startMs
                logIfSlow(elapsed)
                config.log("[loadAndDownloadLibrary] $soName: success(code=$code, time=$elapsed)")
                // On success the error message is reported as an empty string.
                onLoadSoResult(true, soName, code, "")
            }

            override fun onLoadError(soName: String?, errorCode: Int, errorMsg: String?) {
                callback?.onLoadError(soName, errorCode, errorMsg)
                val elapsed = SystemClock.elapsedRealtime() - startMs
                logIfSlow(elapsed)
                config.log("[loadAndDownloadLibrary] $soName: failure(code=$errorCode, msg=$errorMsg, time=$elapsed)", "W")
                onLoadSoResult(false, soName, errorCode, errorMsg)
            }

            private fun logIfSlow(elapsed: Long) {
                // On a thread without a Looper, myLooper() is null and never equals the main
                // looper, so no warning is logged there.
                if (elapsed > SLOW_LOAD_THRESHOLD_MS && Looper.myLooper() == Looper.getMainLooper()) {
                    config.log("$soName load spend much time!!!", "E")
                }
            }
        })
    }

    @JvmStatic
    @JvmOverloads
    fun loadSoListSequentially(soNameList: List<String>, index: Int = 0, callback: ISoLoadCallback? = null) {
        // An index at or past the end of the list ends the chain without calling the callback.
        if (index < soNameList.size) {
            loadAndDownloadLibrary(soNameList[index], object : ISoLoadCallback {
                override fun onLoadSuccess(soName: String?, code: Int) {
                    // The next library's load starts before this success is forwarded. With [a,
                    // b], the load of b is begun before the caller hears that a succeeded.
                    loadSoListSequentially(soNameList, index + 1, callback)
                    callback?.onLoadSuccess(soName, code)
                }

                override fun onLoadError(soName: String?, errorCode: Int, errorMsg: String?) {
                    // A failure stops the chain. The remaining names are never attempted, and the
                    // caller gets only this error.
                    callback?.onLoadError(soName, errorCode, errorMsg)
                }
            })
        }
    }

    /**
     * Records the outcome as a method-exit event with result, name, code and message as its
     * arguments. The duration is taken immediately after startTime, so it measures no real work.
     */
    private fun onLoadSoResult(result: Boolean, soName: String?, code: Int, errorMsg: String?) {
        val startTime = System.currentTimeMillis()
        val methodId = MethodIDGenerator.nextId()
        MethodCallLogger.logMethodExit(
            VoidReturn.instance,
            "com/tencent/qqmusicsdk/load_so/mediaplayer/SoLibraryManager",
            "onLoadSoResult",
            arrayOf<Any?>(result, soName, code, errorMsg),
            System.currentTimeMillis() - startTime,
            startTime,
            methodId,
            null,
            arrayOf("com.tencent.qqmusicsdk.instght.IPlaybackSoLoaderLogic")
        )
    }

    @JvmStatic
    fun getSoPath(soName: String): String? = SoLoader.getSoPath(soName)

    @JvmStatic
    fun downloadSo(soName: String, callback: ISoLoadCallback?) {
        val startMs = SystemClock.elapsedRealtime()
        SoLoader.downloadSoIfNeeded(soName, object : ISoLoadCallback {
            override fun onLoadSuccess(soName: String?, code: Int) {
                callback?.onLoadSuccess(soName, code)
                val elapsed = SystemClock.elapsedRealtime() - startMs
                config.log("[downloadSo] $soName: success(code=$code, time=$elapsed)")
            }

            override fun onLoadError(soName: String?, errorCode: Int, errorMsg: String?) {
                callback?.onLoadError(soName, errorCode, errorMsg)
                val elapsed = SystemClock.elapsedRealtime() - startMs
                config.log("[downloadSo] $soName: failure(code=$errorCode, msg=$errorMsg, time=$elapsed)")
            }
        })
    }
}
