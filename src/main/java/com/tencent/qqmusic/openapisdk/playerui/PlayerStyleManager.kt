/*
 * Keeps one current player style in the inherited live data and persists it through
 * PlayerStylePreference. setPlayerStyle checks permission, then loadPlayerStyle downloads the
 * resources if needed and parses them with the styleLoader, and applyPlayerStyle stores, posts and
 * reports the result. When resources, config or permission are missing, the code falls back to the
 * loader's default style. Global events 1005 and 1006 lead to checkPlayerStyleUpdate, which asks
 * the server whether the current style was upgraded, revoked or removed. init must run first,
 * because appContext and the event handler are set up there.
 */
package com.tencent.qqmusic.openapisdk.playerui

import android.annotation.SuppressLint
import android.content.Context
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.PlayerStyleData
import com.tencent.qqmusic.openapisdk.playerui.loader.DefaultPlayerStyleLoader
import com.tencent.qqmusic.openapisdk.playerui.loader.IImageLoader
import com.tencent.qqmusic.openapisdk.playerui.loader.IPlayerStyleLoader
import com.tencent.qqmusic.openapisdk.playerui.loader.ImageLoader
import com.tencent.qqmusic.openapisdk.playerui.loader.PlayerStyleDownload
import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerStyleFileUtils
import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerStylePreference
import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerUIConfig
import com.tencent.qqmusic.openapisdk.playerui.utils.containsDefaultId
import com.tencent.qqmusic.openapisdk.playerui.utils.isDefaultId
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.report.report.SetPlayerStyleReport
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.util.FileUtils
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object PlayerStyleManager : PlayerStyleObservable() {
    internal const val TAG = "PlayerStyleManager"
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context

    internal const val CODE_FAILED = -1
    internal const val CODE_NOT_FOUND = -2
    internal const val CODE_CONFIG_MISSING = -3
    internal const val CODE_PERMISSION_DENIED = -4
    internal const val CODE_INVALID_RESOURCE = -5
    internal const val CODE_ROLLBACK = -6
    internal const val CODE_UPGRADE = -7
    /**
     * Checked against resp.ret only when the fetch in checkPlayerStyleUpdate is not successful;
     * the style then rolls back to the default.
     */
    internal const val CODE_REMOVED = 10489344

    internal const val CODE_DEFAULT_ID = 0
    /**
     * 使用默认样式
     */
    internal const val CODE_DEFAULT_STYLE = -6


    /**
     * Used for every default style and every config parse until setStyleLoader replaces it.
     */
    private var styleLoader: IPlayerStyleLoader = DefaultPlayerStyleLoader()

    /**
     * 获取当前的样式
     */
    fun getCurrentPlayerStyle(): PlayerStyle =
        styleLiveData.value ?: getDefaultPlayerStyle2()

    /**
     * 获取样式处理器
     */
    fun getCurrentStyleLoader(): IPlayerStyleLoader = styleLoader

    /**
     * 获取默认样式
     */
    fun getDefaultPlayerStyle2(reason: Int = 0): PlayerStyle {
        MLog.info(TAG, "getDefaultPlayerStyle($reason)")
        // The reason is handed on to the loader, so a default built for CODE_INVALID_RESOURCE can
        // differ from one built for CODE_PERMISSION_DENIED.
        return styleLoader.getDefaultDisplayStyle(reason)
    }

    private fun onGlobalEvent(event: BaseBusinessEvent) {
        when (event.code) {
            // 收到这两种事件时检查当前样式是否有更新
            1005, 1006 -> {
                // If the current style has no local file, for example a default that was never
                // downloaded, the server is not queried.
                if (PlayerStyleFileUtils.styleFileExists(getCurrentPlayerStyle().md5).not()) {
                    return
                }
                checkPlayerStyleUpdate(getCurrentPlayerStyle())
            }
        }
    }

    fun init(context: Context) {
        // The proxy routes PlayerEffectLog output into MLog by level, and it is set before any
        // other init step logs.
        PlayerEffectLog.INSTANCE.setProxy(object : PlayerEffectLog.PlayerEffectLogProxy {
            override fun d(tag: String?, msg: String?) {
                MLog.debug(tag, msg)
            }

            override fun e(tag: String?, msg: String?) {
                MLog.error(tag, msg)
            }

            override fun i(tag: String?, msg: String?) {
                MLog.info(tag, msg)
            }

            override fun w(tag: String?, msg: String?) {
                MLog.warn(tag, msg)
            }

        })
        MLog.info(TAG, "init")
        // Only the application context is kept, so the object's process-wide lifetime does not
        // hold on to the passed Activity.
        appContext = context.applicationContext
        PlayerUIConfig.setAppContext(context)

        //初始化本地样式的几种情况
        //1. 上次设置过样式，存储了 PlayerStyle 信息，并缓存了资源文件。
        //2. 没有存储的样式，使用默认样式进行加载。
        val style = PlayerStylePreference.style
        MLog.info(TAG, "initStyle style $style")
        // A stored style whose file exists is reloaded without a download. A stored non-default
        // style with no file is reset. A stored default style with no file leaves the live data
        // empty, so getCurrentPlayerStyle builds a default on each call.
        if (style != null) {
            if (PlayerStyleFileUtils.styleFileExists(style.md5)) {
                MLog.info(TAG, "init setting currentPlayerStyle ${style.md5}-${style.name}")
                loadPlayerStyle(style)
            } else {
                //资源文件不存在，回退到默认样式
                if (!style.isDefaultId()) {
                    MLog.info(TAG, "checkStyleResValid false,rollbackDefaultPlayStyle")
                    resetDefaultPlayerStyle(CODE_INVALID_RESOURCE)
                }
            }
        } else {
            //使用默认样式加载。
            MLog.info(TAG, "init DefaultPlayerStyle")
            setDefaultPlayerStyle(CODE_DEFAULT_STYLE)
        }
        // Each call to init registers one more handler.
        GlobalEventHandler.addHandler(publicOnly = true) {
            onGlobalEvent(it)
        }
    }

    /**
     * 切换到某款样式
     * @param style 要使用的样式
     * @param listener 当前执行的状态，可以用来配合 loading 做一些提示动画或提示
     */
    fun loadPlayerStyle(
        style: PlayerStyle,
        listener: PlayerStyleLoaderListener? = null
    ) {
        //拿到 playerStyle 之后，资源不在本地时先下载，然后调用 applyPlayerStyle(style) -> 设置新的样式
        val data = with(PlayerStyle) { style.toPlayerStyleData() }
        AppScope.launch {
            listener?.onStart()
            // Resources are looked up by both id and md5, so a new md5 for the same id counts as
            // missing and is downloaded.
            var resExit = PlayerStyleDownload.isResourceExist(style.id, style.md5)
            if (resExit.not()) {
                //本地没有资源时下载
                resExit = PlayerStyleDownload.downloadStyle(data, listener)
                MLog.info(TAG, "setPlayerStyle download ${style.id},result=$resExit")
                if (resExit) {
                    //清理旧文件
                    val id = data.id
                    // The preference keeps one zip md5 per id, and a null id maps to 0. For
                    // example, if id 7 is stored with md5 "a" and "b" was just downloaded, file
                    // "a" is deleted and "b" is recorded.
                    PlayerStylePreference.getStyleJsonById(id ?: 0)?.let {
                        if (it != data.zipMd5) {
                            MLog.info(TAG, "setPlayerStyle delete $it,${PlayerStyleFileUtils.deleteStyleFile(it)}")
                        }
                    }
                    //Id和md5存储在设备本地。一一对应
                    //存储新文件记录
                    PlayerStylePreference.putStyleJsonById(data.id ?: 0, data.zipMd5)
                }
            }
            // True when the resources were already present or the download succeeded.
            if (resExit) {
                //转换出配置信息
                val config = styleLoader.parseStyleConfig(style)
                // A null config ends with CODE_CONFIG_MISSING, and the style is neither applied
                // nor persisted.
                if (config != null) {
                    style.styleConfig = config
                    style.style = config.style
                    //升级时不更新定制化信息，本地的diy配置还是有用的
                    if (style.from == CODE_UPGRADE) {
                        val currentStyle = PlayerStylePreference.style
                        // The diy settings are carried over only if the persisted style has the
                        // same id as the upgrade.
                        if (currentStyle != null && currentStyle.id == style.id) {
                            style.diyConfig = currentStyle.diyConfig
                            MLog.info(TAG, "setPlayerStyle upgrade diyConfig")
                        }
                    }
                    // onSuccess runs before applyPlayerStyle, so listener work happens while the
                    // old style is still the persisted one.
                    listener?.onSuccess(data)
                    //应用设置切换让UI生效
                    applyPlayerStyle(style)
                } else {
                    MLog.info(TAG, "setPlayerStyle fail -3")
                    listener?.onError("setPlayerStyle fail($CODE_CONFIG_MISSING)")
                }
            } else {
                // This is reached when the download failed.
                listener?.onError("setPlayerStyle fail($CODE_FAILED)")
            }
        }
    }

    fun refreshPlayerStyle() {
        styleLiveData.value?.let {
            // Posting the same value again makes every observer receive it once more; nothing
            // happens while the live data is empty.
            updateStyle(it)
        }
    }

    /**
     * 重置默认播放样式，并清除旧的样式记录
     */
    fun resetDefaultPlayerStyle(
        reason: Int
    ) {
        MLog.info(TAG, "resetDefaultPlayerStyle reason：$reason")
        // The default is posted directly, with no download or parse, and the preference is
        // cleared, so the next init takes the path for no stored style.
        updateStyle(getDefaultPlayerStyle2(reason))
        PlayerStylePreference.setStyle(null)

    }

    /**
     * 使用默认样式
     */
    fun setDefaultPlayerStyle(
        reason: Int
    ) {
        MLog.info(TAG, "setDefaultPLayerStyle reason：$reason")
        // Unlike resetDefaultPlayerStyle, this runs the full load, so on success the default is
        // persisted and reported like any other style.
        loadPlayerStyle(
            getDefaultPlayerStyle2(reason),
            null
        )
    }

    /**
     * 供宿主进行提供自己的图片加载能力，例如用来加载 bitmap
     */
    fun setImageLoader(proxyLoader: IImageLoader) {
        ImageLoader.setProxyLoader(proxyLoader = proxyLoader)
    }

    /**
     * 设置新样式
     * @param styleData 要使用的样式
     * @param listener 当前执行的状态，可以用来配合 loading 做一些提示动画或提示
     */
    fun setPlayerStyle(
        styleData: PlayerStyleData,
        listener: PlayerStyleLoaderListener? = null
    ) {
        MLog.info(TAG, "setPlayerStyle $styleData")
        // A null canUse is allowed; only an explicit false is rejected, and then onStart is never
        // called.
        val canUser = styleData.canUse != false
        if (!canUser) {
            MLog.info(
                TAG,
                "setPlayerStyle permissionDenied($CODE_PERMISSION_DENIED)"
            )
            listener?.onError("setPlayerStyle permissionDenied($CODE_PERMISSION_DENIED)")
            return
        }
        loadPlayerStyle(with(PlayerStyle) { styleData.toPlayerStyle() }, listener)
    }

    /**
     * 切换到某款播放器样式
     * @param setStyle 要使用的播放器样式
     */
    fun applyPlayerStyle(setStyle: PlayerStyle) {
        // The style is persisted first; postValue delivers it to observers later on the main
        // thread, so getCurrentPlayerStyle may still return the old style right after this call.
        PlayerStylePreference.setStyle(setStyle)
        updateStyle(setStyle)
        SetPlayerStyleReport(setStyle.id).report()
        MLog.info(TAG, "setPlayerStyle $setStyle")
    }

    /**
     * 设置样式处理器
     */
    fun setStyleLoader(styleLoader: IPlayerStyleLoader) {
        // Only later parses and defaults use the new loader; the current style is not parsed
        // again.
        this.styleLoader = styleLoader
    }

    /**
     * 检查播放样式是否有更新
     * @param style 当前的播放样式
     */
    fun checkPlayerStyleUpdate(style: PlayerStyle) {
        AppScope.launch {
            Global.getOpenApiModule().fetchPlayerStyleById(style.id) { resp: OpenApiResponse<PlayerStyleData> ->
                MLog.info(TAG, "checkPlayerStyleUpdate ${style.id},resp:$resp")
                if (resp.isSuccess) {
                    val data = resp.data
                    // Here a null canUse counts as no permission, unless the id is a default one.
                    if (data != null && data.canUse != true && !containsDefaultId(data.id)) {
                        //无权限，重置默认样式
                        resetDefaultPlayerStyle(
                            CODE_PERMISSION_DENIED
                        )
                    } else if (data != null && style.id == data.id && style.md5 != data.zipMd5) {
                        // CODE_UPGRADE is the value loadPlayerStyle compares style.from with when
                        // it decides to keep the local diy config.
                        data.from = CODE_UPGRADE
                        setPlayerStyle(data, object : SimplePlayerStyleLoaderListener() {
                            override fun onSuccess(playerStyleData: PlayerStyleData) {
                                //删除旧的样式文件
                                val oldStyle = QFile(PlayerStyleFileUtils.getStyleFilePath(style.md5))
                                if (oldStyle.exists()) {
                                    FileUtils.deleteFile(oldStyle)
                                    MLog.info(TAG, "delete oldStyle $oldStyle")
                                } else {
                                    MLog.info(TAG, "delete oldStyle， does not exist $oldStyle")
                                }
                            }
                        }) //更新本地样式
                    } else {
                        MLog.info(
                            TAG,
                            "checkPlayerStyleUpdate ignoreUpdate ${style.id},${data?.id},localMd5:${style.md5}"
                        )
                    }
                } else if (resp.ret == CODE_REMOVED) {
                    // Other failed responses are ignored and leave the current style as it is.
                    MLog.info(TAG, "checkLyricStyleUpdate Removed ${style.id},ret:${resp.ret}")
                    resetDefaultPlayerStyle(
                        CODE_ROLLBACK
                    )
                }
            }
        }
    }

    /**
     * loadPlayerStyle calls onStart first and then either onSuccess or onError. onProgress is
     * passed on to the download.
     */
    interface PlayerStyleLoaderListener {
        /**
         * 开始下载或加载
         */
        fun onStart()

        /**
         * 更新进度
         * @param progress 进度
         */
        fun onProgress(progress: Float)

        /**
         * 样式加载失败
         */
        fun onError(msg: String?)

        /**
         * 样式加载成功
         * @param data 样式信息
         */
        fun onSuccess(data: PlayerStyleData)

    }

    /**
     * Every callback is a no-op, so callers override only the ones they need.
     */
    open class SimplePlayerStyleLoaderListener : PlayerStyleLoaderListener {
        override fun onStart() {
        }

        override fun onProgress(progress: Float) {
        }

        override fun onError(msg: String?) {
        }

        override fun onSuccess(playerStyleData: PlayerStyleData) {
        }

    }
}
