/*
 * Prepares the master-tape super-resolution files under the app's files directory and exposes a
 * tuning value. unzipMasterSr extracts a zip bundled in assets into a masterSR folder.
 * isLoadMasterMode then checks that both the shared library and the model file exist there, and
 * modelPath and mnnSoPath give their locations. rtfMax is read from MMKVSP once, on first use.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr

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

object MasterTapeSRController {
    private const val TAG = "MasterTapeSRController"
    private const val RTF_MAX_KEY = "KEY_MASTER_TAPE_SR_RTF_MAX"
    private const val DEFAULT_RTF_MAX = 0.8f
    private const val ZIP_NAME = "masterSR.zip"
    private const val MNN_SO_NAME = "libMNN_dl.so"
    private const val MODEL_NAME = "6441693.enc"

    /**
     * Read once and cached; a stored value of zero or below falls back to 0.8.
     */
    private val rtfMaxValue by lazy {
        var value:Float = MMKVSP.getFloat(RTF_MAX_KEY, DEFAULT_RTF_MAX)
        if (value <= 0){
            value = DEFAULT_RTF_MAX
        }
        MLog.r(TAG,"init MasterSR rtfMax:$value")
        value
    }

    val rtfMax: Float
        get() = rtfMaxValue

    /**
     * Unsynchronized lazy value; both path values below are built from this same files directory.
     */
    private val filesDir by lazy(LazyThreadSafetyMode.NONE) {
        UtilContext.e().filesDir.toString()
    }

    private val masterSrDir by lazy(LazyThreadSafetyMode.NONE) {
        UtilContext.e().filesDir.toString() + "/masterSR/"
    }

    val modelPath: String
        get() = "$masterSrDir$MODEL_NAME"

    val mnnSoPath: String
        get() = "$masterSrDir$MNN_SO_NAME"

    fun unzipMasterSr(context: Context, forceCopy: Boolean) {
        val retDir = File(masterSrDir)
        val exists = retDir.exists()
        // Extracts only when the folder is missing or a fresh copy is forced; a forced copy
        // removes the old folder first.
        if (!exists || forceCopy) {
            if (exists) {
                FileUtils.deleteDir(retDir)
            }
            val path = "$filesDir/$ZIP_NAME"
            FileUtils.copyAssetsFile(context, ZIP_NAME, path)
            try {
                // The unzip runs inside this log message, so removing the log would also skip
                // extraction. The retDir.exists() check that follows it reports whether the folder
                // is there after unzipping.
                MLog.r(
                    TAG,
                    "unZipMasterZip "
                            + ":exists" + exists + ",forceCopy:" + forceCopy + " "
                            + ZipUtils.unzip(path, masterSrDir)
                            + ",retDir:" + retDir.exists()
                )
                // Reached only if unzip did not throw; after a failure, the copied zip stays in
                // the files directory.
                FileUtils.deleteFile(path)
            } catch (e: Throwable) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/mastertapesr/MasterTapeSRController", "init")
                MLog.i(TAG, "[unZipResourceFile] $e")
            }
        }
        // Reading rtfMax here triggers the lazy load if it has not happened yet.
        MLog.r(TAG, "init MasterSR rtfMax:${MasterTapeSRController.rtfMax}")
    }

    fun isLoadMasterMode(): Boolean {
        val soExist = File(mnnSoPath).exists()
        val modeExist = File(modelPath).exists()
        SDKLog.info(TAG, "[isLoadMasterMode] so $soExist,mode:$modeExist")
        return soExist && modeExist
    }

    fun isMasterSR(): Boolean {
        return try {
            QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isMasterSR();
        }catch (e:Exception){
            // Any Exception from the lookup or the call is logged and reported as false.
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/mastertapesr/MasterTapeSRController", "isMasterSR")
            SDKLog.exception(TAG, "error when isMasterSR()", e)
            false
        }
    }
}
