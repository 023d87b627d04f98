/*
 * Keeps the single current lyric style for the player UI, publishing it through the inherited
 * observable and persisting it in LyricStylePreference. init runs first: it restores the saved
 * style, loads it when its resource file exists and otherwise falls back to the loader's default,
 * then subscribes to global events. On events 1005 and 1006 the current style is fetched again by
 * id, and a changed zip md5 goes through setLyricStyle. setLyricStyle rejects styles marked
 * unusable, then loadLyricStyle downloads, parses, saves and publishes the style. styleLoader is
 * the shared piece that supplies defaults and parses configs.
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
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyleManager.PlayerStyleLoaderListener
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyleManager.SimplePlayerStyleLoaderListener
import com.tencent.qqmusic.openapisdk.playerui.loader.DefaultLyricStyleLoader
import com.tencent.qqmusic.openapisdk.playerui.loader.IPlayerStyleLoader
import com.tencent.qqmusic.openapisdk.playerui.loader.PlayerStyleDownload
import com.tencent.qqmusic.openapisdk.playerui.utils.LyricStylePreference
import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerStyleFileUtils
import com.tencent.qqmusic.openapisdk.playerui.utils.containsDefaultId
import com.tencent.qqmusic.openapisdk.playerui.utils.isDefaultId
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.util.FileUtils
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object LyricStyleManager : PlayerStyleObservable() {

    const val TAG = "LyricStyleManager"

    // 样式已下架、删除时接口返回的错误码
    const val RESULT_REMOVED = 10489351

    /**
     * These values are compared with PlayerStyle.style, which loadLyricStyle copies from the
     * parsed config.
     */
    const val STYLE_TYPE_30 = 30
    const val STYLE_TYPE_31 = 31
    const val STYLE_TYPE_32 = 32

    @SuppressLint("StaticFieldLeak")
    lateinit var appContext: Context

    /**
     * Supplies default styles and parses configs; a loader passed to setStyleLoader only affects
     * defaults and parses requested after the swap, not a style already published.
     */
    private var styleLoader: IPlayerStyleLoader = DefaultLyricStyleLoader()

    private fun onGlobalEvent(event: BaseBusinessEvent) {
        when (event.code) {
            // 样式文件存在时才检查样式更新
            1005, 1006 -> {
                // Only a current style whose resource file is on disk is checked for updates; a
                // style missing locally is not refreshed here.
                if (PlayerStyleFileUtils.styleFileExists(getCurrentLyricStyle().md5)) {
                    checkLyricStyleUpdate(getCurrentLyricStyle())
                }
            }
        }
    }

    /**
     * 根据本地上一次保存的样式更新数据，检查是否需要更新样式
     */
    fun checkLyricStyleUpdate(style: PlayerStyle) {
        AppScope.launch {
            Global.getOpenApiModule().fetchLyricStyleById(style.id) { response: OpenApiResponse<PlayerStyleData> ->
                MLog.d(TAG, "checkLyricStyleUpdate ${style.id},resp:$response")
                // A non-default id whose canUse is not true (false or null) resets with -4. The
                // same id with a different zip md5 reloads through setLyricStyle. Anything else is
                // only logged. A failed response resets with -6 only for RESULT_REMOVED; other
                // failures leave the style unchanged.
                if (response.isSuccess) {
                    val data = response.data
                    // 判断一下播放器样式权限问题
                    if (data != null && data.canUse != true && !containsDefaultId(data.id)) {
                        resetDefaultPlayerStyle(-4)
                        return@fetchLyricStyleById
                    }
                    if (data != null && style.id == data.id && style.md5 != data.zipMd5) {
                        // 需要保证播放器样式加载、UI修改后在删除老的播放器样式资源
                        setLyricStyle(data, object : SimplePlayerStyleLoaderListener() {
                            // Example: the local style has id 5 and md5 "a", and the server
                            // returns zipMd5 "b". After "b" loads and is published, the file path
                            // derived from "a" is deleted. On error the old file is kept.
                            override fun onSuccess(playerStyleData: PlayerStyleData) {
                                val file = QFile(PlayerStyleFileUtils.getStyleFilePath(style.md5))
                                // 更新播放器样式成功后，删掉老的播放器样式资源
                                if (file.exists()) {
                                    FileUtils.deleteFile(file)
                                    MLog.d(TAG, "delete oldStyle $file")
                                } else {
                                    MLog.d(TAG, "delete oldStyle， does not exist $file")
                                }
                            }
                        })
                        return@fetchLyricStyleById
                    }
                    MLog.d(TAG, "checkLyricStyleUpdate ignoreUpdate ${style.id},${data?.id},localMd5:${style.md5}")
                } else if (response.ret == RESULT_REMOVED) {
                    MLog.d(TAG, "checkLyricStyleUpdate Removed ${style.id},ret:${response.ret}")
                    resetDefaultPlayerStyle(-6)
                }
            }
        }
    }

    /**
     * 获取默认的播放器样式
     *
     * @param reason 重置默认播放器样式的原因
     *  0：正常获取默认播放器样式
     *  -4：播放器样式没有权限
     *  -5: 本地保存的播放器样式资源不存在
     *  -6：播放器样式下架、或本地未保存播放器样式
     */
    fun getDefaultDisplayLyricStyle(reason: Int = 0): PlayerStyle {
        MLog.d(TAG, "getDefaultDisplayLyricStyle($reason)")
        // Returns the loader's default without publishing it; only resetDefaultPlayerStyle passes
        // it to updateStyle.
        return styleLoader.getDefaultDisplayStyle(reason)
    }

    fun getCurrentLyricStyle(): PlayerStyle {
        // Until something is published this returns the reason-0 default, so it never returns
        // null, but that fallback is not stored.
        return styleLiveData.value ?: getDefaultDisplayLyricStyle()
    }

    /**
     * 初始化当前的播放器样式，以及业务层保存的播放器样式
     *
     * @param context 上下文，保存其 ApplicationContext
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        val style = LyricStylePreference.lyricStyle
        MLog.d(TAG, "initStyle style $style")
        if (style != null) {
            if (PlayerStyleFileUtils.styleFileExists(style.md5)) {
                MLog.d(TAG, "init setting currentLyricStyle ${style.md5}-${style.name}")
                loadLyricStyle(with(PlayerStyle) { style.toPlayerStyleData() })
            } else {
                // A saved default id with no file triggers no reset and publishes nothing here.
                if (!style.isDefaultId()) {
                    // 本地保存的播放器样式不存在
                    MLog.d(TAG, "checkStyleResValid false,rollbackDefaultPlayStyle")
                    resetDefaultPlayerStyle(-5)
                }
            }
        } else {
            MLog.d(TAG, "init DefaultPlayerStyle")
            resetDefaultPlayerStyle(-6)
        }
        GlobalEventHandler.addHandler(true, this::onGlobalEvent)
    }

    /**
     * 是否为样式30
     */
    fun isStyle30(): Boolean {
        return getCurrentLyricStyle().style == STYLE_TYPE_30
    }

    /**
     * 是否为样式31
     */
    fun isStyle31(): Boolean {
        return getCurrentLyricStyle().style == STYLE_TYPE_31
    }

    /**
     * 是否为样式32
     */
    fun isStyle32(): Boolean {
        return getCurrentLyricStyle().style == STYLE_TYPE_32
    }

    fun loadLyricStyle(
        styleData: PlayerStyleData, listener: PlayerStyleLoaderListener? = null
    ) {
        val setStyle = with(PlayerStyle) { styleData.toPlayerStyle() }
        AppScope.launch {
            listener?.onStart()
            // A null id is checked as 0. A missing resource for this id and zip md5 is downloaded,
            // and the listener is passed to downloadStyle.
            var download = PlayerStyleDownload.isResourceExist(
                styleData.id ?: 0L, styleData.zipMd5
            )
            if (!download) {
                download = PlayerStyleDownload.downloadStyle(styleData, listener)
                MLog.d(TAG, "setLyricStyle download ${setStyle.id},result=$download")
            }
            if (download) {
                val config = styleLoader.parseStyleConfig(setStyle)
                // styleConfig and style are filled in before saving and publishing, so observers
                // and isStyle30..32 see the parsed style type.
                if (config != null) {// 设置样式下载、解析成功
                    setStyle.styleConfig = config
                    setStyle.style = config.style
                    // 设置当前样式为新样式
                    LyricStylePreference.setLyricStyle(setStyle)
                    updateStyle(setStyle)
                    listener?.onSuccess(styleData)
                } else {// 样式解析失败
                    MLog.d(TAG, "loadLyricStyle fail -3")
                    listener?.onError("setLyricStyle fail(-3)")
                }
            } else {
                // -1 means the download failed; -3 means the resources exist but the config parsed
                // to null.
                listener?.onError("setLyricStyle fail(-1)")
            }
        }
    }

    /**
     * 重置默认播放器样式
     *
     * @param reason 重置的原因
     */
    fun resetDefaultPlayerStyle(reason: Int) {
        MLog.d(TAG, "resetDefaultPlayerStyle reason：$reason")
        // The saved style is cleared as well, so the next init finds no saved style and resets
        // with -6.
        updateStyle(getDefaultDisplayLyricStyle(reason))
        LyricStylePreference.setLyricStyle(null)
    }

    /**
     * 设置歌词样式
     *
     * @param styleData 歌词样式数据
     * @param listener 样式加载状态监听
     */
    fun setLyricStyle(
        styleData: PlayerStyleData, listener: PlayerStyleLoaderListener? = null
    ) {
        MLog.d(TAG, "setLyricStyle $styleData")
        // Only an explicit false is rejected here, so a null canUse passes, whereas
        // checkLyricStyleUpdate resets unless canUse is true.
        if (styleData.canUse == false) {
            MLog.d(TAG, "setLyricStyle permissionDenied(-4)")
            listener?.onError("setLyricStyle permissionDenied(-4)")
            return
        }
        loadLyricStyle(styleData, listener)
    }

    /**
     * 设置歌词样式加载器
     */
    fun setStyleLoader(styleLoader: IPlayerStyleLoader) {
        this.styleLoader = styleLoader
    }
}
