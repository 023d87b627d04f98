/*
 * Unpacks the bundled SQSR.zip asset into an SQSR folder under the app's files directory and hands
 * out paths to the native library and model file inside it, plus a tuning threshold read from
 * MMKV. The directory paths are built lazily from the application context the first time any path
 * is needed. initSqsr has to run before isSqModeAvailable can return true, because only its unzip
 * step puts those two files on disk. isSqsrActive does not look at files at all; it asks the
 * player service instead.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.sqsr

import android.content.Context
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.module.common.compress.ZipUtils
import com.tencent.qqmusic.qzdownloader.utils.FileUtils
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.util.MMKVSP
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.io.File

object SQTapeSRController {
    private const val TAG = "SQTapeSRController"

    /**
     * SQSR 降频比例阈值
     * 从 MMKV 读取，非正数时使用默认值
     */
    private const val RTF_MAX_KEY = "KEY_SQ_TAPE_SR_RTF_MAX"
    private const val DEFAULT_RTF_MAX = 0.8f
    /**
     * Computed once, on first read, and then cached for the process. A stored value of 0 or -1
     * falls back to 0.8, while a stored 1.2 is returned unchanged.
     */
    private val rtfMax by lazy {
        val value = MMKVSP.getFloat(RTF_MAX_KEY, DEFAULT_RTF_MAX).let {
            if (it <= 0f) DEFAULT_RTF_MAX else it
        }
        MLog.info(TAG, "init SQSR rtfMax:$value")
        value
    }

    private const val SQSR_ZIP_NAME = "SQSR.zip"
    private const val MNN_LIB_NAME = "libMNN_dl.so"
    private const val MODEL_FILE_NAME = "6610924.enc"

    /**
     * With LazyThreadSafetyMode.NONE the initializer may run more than once if two threads read it
     * first at the same time. Each run builds the same string from the same context.
     */
    private val sqDirLazy = lazy(LazyThreadSafetyMode.NONE) {
        // The trailing slash lets getModelPath and getLibPath append bare file names directly.
        UtilContext.getContext().filesDir.toString() + "/SQSR/"
    }

    private val dirLazy = lazy(LazyThreadSafetyMode.NONE) {
        UtilContext.getContext().filesDir.toString()
    }

    private val dir by dirLazy

    private val SQ_DIR by sqDirLazy

    fun getModelPath(): String {
        return SQ_DIR + MODEL_FILE_NAME
    }

    fun getRtfMaxValue(): Float {
        return rtfMax
    }

    fun getLibPath(): String {
        return SQ_DIR + MNN_LIB_NAME
    }

    fun initSqsr(context: Context, forceCopy: Boolean) {
        // 目录不存在或强制拷贝时，重新拷贝并解压 SQSR.zip
        val sqsrLibPath = getSqDir()
        val sqsrLibPathDir = File(sqsrLibPath)
        val exists = sqsrLibPathDir.exists()
        if (!exists || forceCopy) {
            // The old folder is removed before unpacking, so files left from an earlier unpack do
            // not stay mixed with the new ones.
            if (exists) {
                FileUtils.deleteDir(sqsrLibPathDir)
            }
            // The zip is copied to the root of the files directory, beside the SQSR folder rather
            // than inside it.
            val outFilePath = dir + "/" + SQSR_ZIP_NAME
            // This copy is outside the try below, so anything it throws is not caught by that
            // catch.
            FileUtils.copyAssetsFile(context, SQSR_ZIP_NAME, outFilePath)
            try {
                val isUnzipSuccess = ZipUtils.unzip(outFilePath, getSqDir())
                val retDir = sqsrLibPathDir.exists()
                MLog.info(TAG, "unZipSQZip :exists$exists,forceCopy:$forceCopy $isUnzipSuccess,retDir:$retDir")
                // This runs only if unzip returns normally. If unzip throws, the copied zip is
                // left in place.
                FileUtils.deleteFile(outFilePath)
            } catch (e: Throwable) {
                MethodCallLogger.logException(e,
                    "com/tencent/qqmusicplayerprocess/audio/supersound/sqsr/SQTapeSRController", "init")
                MLog.i(TAG, "[unZipResourceFile] $e")
            }
        }
        // Building this log string reads rtfMax, which forces the lazy MMKV read even when no copy
        // happened.
        MLog.info(TAG, "init SQSR rtfMax:$rtfMax")
    }

    fun isSqsrActive(): Boolean {
        return try {
            // Any Exception from the service lookup gives false. Other Throwables are not caught
            // here.
            QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isSQSR()
        } catch (e: Exception) {
            MethodCallLogger.logException(e,
                "com/tencent/qqmusicplayerprocess/audio/supersound/sqsr/SQTapeSRController", "isSQSR")
            SDKLog.error(TAG, "error when isSQSR()", e)
            false
        }
    }

    /**
     * Only checks that both files exist, not that they are usable. Both must be present for true.
     */
    fun isSqModeAvailable(): Boolean {
        val modePath = getModelPath()
        val soPath = getLibPath()
        val soFile = File(soPath)
        val modeFile = File(modePath)
        val soResult = soFile.exists()
        val modeResult = modeFile.exists()
        SDKLog.info(TAG, "[isLoadSQMode] so $soResult,mode:$modeResult")
        return soResult && modeResult
    }

    /**
     * 获取sq 资源路径，包括so,模型等
     */
    fun getSqDir(): String {
        return SQ_DIR
    }

}
