/*
 * Maintains a directory of unpacked AEP files under the app's files directory and publishes its
 * path to shared key-value storage when the object is first used. updateAEPFileDir2Player stores
 * the config's type, MD5 and zip file name. It then refreshes the directory on an IO coroutine by
 * wiping it and unzipping the local zip into it. listAepFiles reads that directory back, and
 * getAepZipMd5 returns the stored MD5.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.model.FileConfig
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.storage.Util4File
import java.io.File
import kotlin.LazyThreadSafetyMode

object GalaxyFileQualityManager {

    /**
     * Built without synchronization from the app files directory.
     */
    private val dir by lazy(LazyThreadSafetyMode.NONE) {
        UtilContext.e().filesDir.toString() + "/excellentQuality/multipleAepFile"
    }

    const val TAG = "GalaxyFileQualityManager"

    /**
     * Runs on first access, so the stored path is set before listAepFiles can read it.
     */
    init {
        SimpleMMKV.mmkv.putString("SuperSoundGalaxyAEPFileEffect_AEP_DIR", dir)
    }

    fun listAepFiles(): Array<File>? {
        // Prefers the stored path and falls back to dir when none is stored.
        val aepDirFile = SimpleMMKV.mmkv.getString("SuperSoundGalaxyAEPFileEffect_AEP_DIR", dir)?.let {
            File(it)
        }
        // Null when the directory is missing; listFiles may also return null.
        if (aepDirFile?.exists() == true) {
            return aepDirFile.listFiles()
        }
        return null

    }
    fun getAepZipMd5() = SimpleMMKV.mmkv.getString(MD5_KEY, "")

    fun updateAEPFileDir2Player(fileConfig: FileConfig?) {
        val realMd5 = fileConfig?.MD5
        // All storage writes and file work happen on the IO coroutine, after this method has
        // returned.
        AppScope.launchIO {
            //更新aep类型
            SimpleMMKV.mmkv.putString("SuperSoundGalaxyAEPFileEffect_AEP_TYPE", fileConfig?.type)
            SimpleMMKV.mmkv.putString(MD5_KEY, realMd5)
            SimpleMMKV.mmkv.putString("GalaxyAEPZIPFileName", fileConfig?.fileUrl?.substringAfterLast("/"))
            val zipPath = QualityFileManager.getLocalFilePath("galaxy-aep-file")
            // 检查本地 AEP zip 文件存在不
            val zipFile = File(zipPath)
            MLog.f(TAG, "[updateAEPFileDir2Player] zip is exist is ${zipFile.exists()}")
            // Without a local zip only the metadata is updated and the directory is left
            // untouched.
            if (!zipFile.exists()) return@launchIO
            val finalZipFileMD5 = SimpleMMKV.mmkv.getString(MD5_KEY, "")
            if (realMd5 == finalZipFileMD5) {
                if (SimpleMMKV.mmkv.getString("SuperSoundGalaxyAEPFileEffect_AEP_TYPE",null) == null) {
                    MLog.r(TAG, "refreshLocalFile over aepType ${fileConfig?.type}")
                    SimpleMMKV.mmkv.putString("SuperSoundGalaxyAEPFileEffect_AEP_TYPE", fileConfig?.type)
                }
                return@launchIO
            } else {
                MLog.f(TAG, "[updateAEPFileDir2Player] zip need update")
            }

            // 执行刷新本地 AEP 文件操作
            MLog.r(TAG, "[refreshLocalFile] galaxy type ${fileConfig?.type}")
            // Wiping first keeps files from an earlier zip from remaining beside the new ones.
            File(dir).deleteRecursively()
            Util4File.unzipFilePath(zipFile.absolutePath, dir)
        }
    }

    const val MD5_KEY = "GalaxyAEPZIPFileMD5"
}
