/*
 * Builds the paths, identity strings and JSON settings that are handed to the P2P downloader when
 * it starts, and deletes the older audioP2PData and audioP2PCache folders. createInitParam
 * collects the config value, downloader config, account key, cache dir, data dir and controller
 * JSON into one QMP2PInitParam. p2pDir and dataDir are resolved on first read, their folders are
 * created, and the path is then cached for the object's lifetime. Reading tp2pDir also triggers
 * that step, because it reads dataDir. Where the notification flag is set, the app cache dir
 * replaces the storage root, and the player state replaces the version name.
 */
package com.tencent.qqmusic.mediaplayer.upstream

import android.content.Context
import android.text.TextUtils
import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.util.FileUtils
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicsdk.player.playermanager.DataUtil
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PUtils
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PInitParam
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.io.File

@Suppress("MemberVisibilityCanBePrivate", "unused")
object AudioStreamP2PConfig {
    const val TAG = "AudioStreamP2PConfig"

    /**
     * Evaluated once, when the object is initialised, so p2pConfigValue and every path derived
     * from it keep that first value.
     */
    val configValue = QQMusicConfigNew.defaultPlayerType

    val p2pConfigValue: Int
        get() = configValue

    val tp2pDir: String
        get() = FileUtils.combinePaths(dataDir, "tp2p")

    var p2pDir: String = ""
        get() {
            // An empty string means the path is not yet resolved. If getCacheDir itself returns an
            // empty string, resolution runs again on the next read.
            if (field.isEmpty()) {
                field = P2PUtils.getCacheDir(p2pConfigValue)
                File(field).apply {
                    if (!exists()) {
                        mkdirs()
                    }
                }
            }
            return field
        }
        private set

    var dataDir: String = ""
        get() {
            // Uses the same lazy pattern as p2pDir, but logs the mkdirs result so that a failure
            // to create the folder shows up in the log.
            if (field.isEmpty()) {
                field = P2PUtils.getDataDir(p2pConfigValue)
                File(field).let {
                    if (!it.exists()) {
                        val mkdirs = it.mkdirs()
                        MLog.i(
                            TAG,
                            "[getDataDir], dir: $field not exists, mkdirs ret: $mkdirs"
                        )
                    }
                }
            }
            return field
        }
        private set

    /**
     * Recomputed from P2PUtils.getDataDir on every read, so it neither uses the cached dataDir nor
     * creates the folder.
     */
    val dpFilePath: String
        get() = FileUtils.combinePaths(
            P2PUtils.getDataDir(p2pConfigValue),
            "tp_dp_file"
        )

    val playerData: String
        get() = DataUtil.getAccountKey()

    /**
     * P2P下载器配置源
     * @param downloadType
     */
    fun getDownloaderConfig(downloadType: QMP2PDownloaderType): String {
        return if (QQMusicConfigNew.isNotificationEnabled) {
            QQMusicConfigNew.playerState.toString()
        } else {
            QQMusicConfigNew.appVersionNameProvider()
        }
    }

    /**
     * 根据下载器类型获取控制器配置
     * @param p2pDownloadType downloadType
     */
    fun getControllerDir(p2pDownloadType: QMP2PDownloaderType): String {
        // A when expression must cover every constant, so adding a QMP2PDownloaderType constant
        // stops this compiling until a branch is added for it.
        return when (p2pDownloadType) {
            QMP2PDownloaderType.TP2P -> AudioStreamP2PController.toJsonString()
        }
    }

    /**
     * Each read combines the path again and creates the folder if it is missing, so reading this
     * value touches the filesystem.
     */
    val audioDataDir: String
        get() = FileUtils.combinePaths(
            P2PUtils.getStorageRoot(),
            "audioP2PData/"
        ).apply {
            File(this).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
        }

    /**
     * Reading p2pDir and dataDir for these arguments creates both folders on first use.
     */
    internal fun createInitParam(p2pDownloadType: QMP2PDownloaderType): QMP2PInitParam {
        return QMP2PInitParam(
            p2pConfigValue,
            getDownloaderConfig(p2pDownloadType),
            playerData,
            p2pDir,
            dataDir,
            getControllerDir(p2pDownloadType)
        )
    }

    /**
     * For example, true gives {"VodUploadEnable":true}.
     */
    fun getP2PConfigJson(vodUploadEnable: Boolean): String {
        val configObject = JsonObject()
        configObject.addProperty("VodUploadEnable", vodUploadEnable)
        return configObject.toString()
    }

    fun removeOrgDataDir() {
        // If the path is empty, deletion is skipped. The final log records whether the folder
        // still exists after the delete.
        val dataCacheDir = AudioStreamP2PConfig.getCacheFilePath("audioP2PData/")
        if (TextUtils.isEmpty(dataCacheDir)) {
            SDKLog.i(TAG, "removeOrgDataDir dataDir isEmpty")
            return
        }
        val clnDataDir = QFile(dataCacheDir)
        FileUtils.deleteFile(clnDataDir)
        MLog.i(TAG, "removeOrgDataDir " + clnDataDir.absolutePath + " existNow:" + clnDataDir.exists())
    }

    fun removeOrgCacheDir() {
        val cacheDir = AudioStreamP2PConfig.getCacheFilePath("audioP2PCache/")
        if (TextUtils.isEmpty(cacheDir)) {
            SDKLog.i(TAG, "removeOrgDataDir cacheDir isEmpty")
            return
        }
        val clnCacheDir = QFile(cacheDir)
        FileUtils.deleteFile(clnCacheDir)
        MLog.i(TAG, "removeOrgCacheDir " + clnCacheDir.absolutePath + " existNow:" + clnCacheDir.exists())
    }

    /**
     * 根据flag获取文件路径。
     */
    fun getCacheFilePath(flag: String): String {
        var filePath: String? = null
        // When the flag is set, the path is built under the context's cache dir, or is empty if
        // there is no context. Otherwise it is built under the P2P storage root, and !! asserts
        // that combinePaths returned a value.
        if (QQMusicConfigNew.isNotificationEnabled) {
            val context: Context? = UtilContext.getContext()
            if (context != null) {
                SDKLog.i(
                    TAG,
                    "it.cacheDir.absolutePath = " + context.cacheDir.absolutePath
                )
                filePath = FileUtils.combinePaths(context.cacheDir.absolutePath, flag)
            }
            if (filePath == null) {
                filePath = ""
            }
        } else {
            filePath = FileUtils.combinePaths(P2PUtils.getStorageRoot(), flag)!!
        }
        return filePath
    }
}
