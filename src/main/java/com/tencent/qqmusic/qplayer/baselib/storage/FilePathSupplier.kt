/*
 * Works out where the player keeps its data on disk and exposes each directory as a string
 * property whose value comes from an initializer lambda given to a LazyMutable delegate, with only
 * this object allowed to set most of them. Internal paths come from the application context, which
 * is reached through UtilContext. External paths go through FilePathConfigurator.initializeWithKey
 * with a key, an internal fallback and a lambda giving the default. The public and big-data
 * defaults also pass through pathModifier. Feature directories come from FilePathItemSupplier
 * chains that end in resolvePath.
 */
package com.tencent.qqmusic.qplayer.baselib.storage

import android.content.Context
import android.os.Build
import android.os.Environment
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qplayer.baselib.util.LazyMutable
import java.io.File

/**
 * Description: 缓存目录路径的获取类
 *
 * 使用注意：
 *### * 由于存在内、外存切换可能性，且无法实时监听切换动作，
 *###  所以使用持有文件的结构或接口时，需要动态获取（把缓存目录的路径作为函数参数传递可能会有风险）
 *
 * @see FilePathConfigurator
 */
object FilePathSupplier {

    const val TAG = "FilePathSupplier"

    /**
     * 应用内创建目录名
     */
    const val APP_DIR_NAME = "qplayer"

    // 外部路径的配置键，传给 FilePathConfigurator 与 pathModifier
    @JvmStatic
    val KEY_EXTERNAL_FILES_PATH = "KEY_EXTERNAL_FILES_PATH"

    @JvmStatic
    val KEY_EXTERNAL_CACHE_PATH = "KEY_EXTERNAL_CACHE_PATH"

    @JvmStatic
    val KEY_EXTERNAL_PUBLIC_PATH = "KEY_EXTERNAL_PUBLIC_PATH"

    @JvmStatic
    val KEY_EXTERNAL_BIGDATA_PATH = "KEY_EXTERNAL_BIGDATA_PATH"

    // 按配置键修改外部路径，返回 null 时沿用原路径
    private var pathModifier: ((String, String) -> String?)? = null

    /**
     * Installs the default modifier. The public and big-data keys are sent to externalDirPath, and
     * any other key keeps its path. A later setPathModifier call replaces this lambda completely.
     */
    init {
        setPathModifier { pos: String, path: String ->
            when (pos) {
                // Trace with externalFilesPath "/storage/emulated/0/Android/data/pkg/files".
                // externalDirPath is then ".../pkg". The public default joins that with "qplayer"
                // to give ".../pkg/qplayer/". The big-data default receives externalPublicPath but
                // is mapped back to ".../pkg".
                KEY_EXTERNAL_BIGDATA_PATH, KEY_EXTERNAL_PUBLIC_PATH -> { externalDirPath }
                else -> { path }
            }
        }
    }

    // region ========== PathSuppliers ==========

    var internalFilesPath: String by LazyMutable { applicationContext.filesDir.absolutePath }
        private set

    var internalCachesPath: String by LazyMutable { applicationContext.cacheDir.absolutePath }
        private set

    /**
     * Prefers the parent of filesDir. When that is missing, it uses dataDir on API 24 and above,
     * and otherwise builds "/data/data/" plus the package name.
     */
    var internalDirPath: String by LazyMutable { File(internalFilesPath).parentFile?.absolutePath ?: if (Build.VERSION.SDK_INT >= 24) applicationContext.dataDir.absolutePath else ("/data/data/" + applicationContext.packageName) }
        private set

    var externalFilesPath: String by LazyMutable {
        // getExternalFilesDir can return null, for example when external storage is unavailable.
        // In that case the default lambda hands an empty string to initializeWithKey, together
        // with internalFilesPath as the fallback.
        FilePathConfigurator.initializeWithKey(
            KEY_EXTERNAL_FILES_PATH,
            internalFilesPath
        ) { applicationContext.getExternalFilesDir(null)?.absolutePath ?: "" }
    }
        private set

    var externalCachesPath: String by LazyMutable { FilePathConfigurator.initializeWithKey(KEY_EXTERNAL_CACHE_PATH, internalCachesPath) { applicationContext.externalCacheDir?.absolutePath ?: "" } }
        private set

    /**
     * If externalFilesPath has no parent, as with an empty string, the path itself is used.
     */
    var externalDirPath: String by LazyMutable { File(externalFilesPath).parentFile?.absolutePath ?: externalFilesPath }
        private set

    /**
     * The raw storage root goes through pathModifier before "qplayer" is appended. So the modifier
     * decides the base, and APP_DIR_NAME is always added on top of it.
     */
    var externalPublicPath: String by LazyMutable { FilePathConfigurator.initializeWithKey(KEY_EXTERNAL_PUBLIC_PATH, externalDirPath) { Environment.getExternalStorageDirectory().absolutePath.let { joinPathsOf(pathModifier?.invoke(KEY_EXTERNAL_PUBLIC_PATH, it) ?: it, APP_DIR_NAME) } } }
        private set

    /**
     * Builds on externalPublicPath, so reading this property first needs externalPublicPath.
     */
    var externalBigDataPath: String by LazyMutable { FilePathConfigurator.initializeWithKey(KEY_EXTERNAL_BIGDATA_PATH, externalPublicPath) { externalPublicPath.let { pathModifier?.invoke(KEY_EXTERNAL_BIGDATA_PATH, it) ?: it } } }
        private set

    /**
     * 线上播放未完整磁盘缓存
     */
    var onlineTmpPath: String by LazyMutable { newItemSupplier("oltmp/").withSecondary().withQuaternary().resolvePath() }
        private set

    var cacheSongPath: String by LazyMutable { newItemSupplier("cacheSong/").withSecondary().withQuaternary().resolvePath() }
        private set

    /**
     * 首片磁盘缓存
     */
    var firstPiecePath: String by LazyMutable { newItemSupplier("firstPiece/").withSecondary().resolvePath() }
        private set

    var diagnosisLogPath: String by LazyMutable { newItemSupplier("diagnosis/").withTertiary().withNoMedia().resolvePath() }
        private set

    var downloadSongPath: String by LazyMutable { newItemSupplier("download/song/").withPrimary().withQuinary().resolvePath() }
        private set

    /**
     * CGI配置文件目录
     */
    var cgiConfigurationPath: String by LazyMutable { newItemSupplier("config/").withTertiary().withNoMedia().resolvePath() }
        private set

    /**
     * 音频内嵌图片目录
     */
    var audioInnerPicPath: String by LazyMutable { newItemSupplier("audiopic/").withSecondary().withQuinary().resolvePath() }
        private set

    var miniAlbumPath: String by LazyMutable { newItemSupplier("miniAlbum/").withPrimary().withQuaternary().resolvePath() }
        private set

    var uePath: String by LazyMutable { newItemSupplier("ue/").withTertiary().withNoMedia().resolvePath() }
        private set

    /**
     * 边播边存的临时目录
     */
    var saveWhenPlayTmpPath: String by LazyMutable { newItemSupplier("song/").withPrimary().resolvePath() }
        private set

    var cacheOriginPath: String by LazyMutable { newItemSupplier("cacheOrigin/").withSecondary().withQuaternary().resolvePath() }
        private set

    /**
     * p2p相关路径，默认与外部缓存目录相同
     */
    var p2pCachePath: String by LazyMutable { externalCachesPath }

    /**
     * 指纹身份标识存储目录
     */
    var fingerPrintIdentityPath: String by LazyMutable { newItemSupplier("identity").withPrimary().withQuinary().resolvePath() }

    /**
     * 火眼数据目录
     */
    var fireEyeFolderPath: String by LazyMutable { newItemSupplier("edge/fireEye").withPrimary().withQuaternary().resolvePath() }

    // endregion

    private val applicationContext: Context get() = UtilContext.e().applicationContext

    /**
     * Appends each segment and adds a separator only when the segment lacks one, so the result
     * always ends in a separator. For example, "/sdcard/" and "qplayer" give "/sdcard/qplayer/".
     */
    private fun joinPathsOf(vararg paths: String): String {
        val builder = StringBuilder()
        paths.forEach { builder.append(it).apply { if (!it.endsWith(File.separatorChar)) append(File.separatorChar) } }
        return builder.toString()
    }

    /**
     * The lambdas read pathModifier when they run, so only initializers evaluated after this call
     * see the new modifier.
     */
    fun setPathModifier(modifier: (String, String) -> String?) {
        pathModifier = modifier
    }

    private fun newItemSupplier(dirName: String) = FilePathItemSupplier(dirName)

    /**
     * Each interpolated property is read through its delegate's getter, in the same way as any
     * other read of that property.
     */
    fun logPaths() = MLog.r(
        TAG, """
            internalDirPath: $internalDirPath
            internalFilesPath: $internalFilesPath
            internalCachesPath: $internalCachesPath
            externalDirPath: $externalDirPath
            externalFilesPath: $externalFilesPath
            externalCachesPath: $externalCachesPath
            externalPublicPath: $externalPublicPath
            externalBigDataPath: $externalBigDataPath
        """.trimIndent()
    )
}
