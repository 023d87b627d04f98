/*
 * Keeps one current app style (skin) in memory, saves it to MMKV as JSON, and publishes each
 * change as a (status, style) pair on styleLiveData. init must run first: it stores the interface,
 * restores the saved style or builds a default one, creates the LiveData and registers a global
 * event handler. Login events 1005/1006 trigger a server check whose status decides whether to
 * keep the style, re-apply it after an md5 change, or reset to the default and delete files.
 * Applying a style goes setAppStyleAsync → loadStyle (download if missing) → setAppStyleInner
 * (resolve the skin file, persist it, loadSkinSync), while resetToDefaultStyle clears all three
 * stores and loads the base skin.
 */
package com.tencent.qqmusic.openapisdk.appui

import androidx.lifecycle.MutableLiveData
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.model.AppStyleData
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.util.FileUtils
import com.lordaren.qqmusiccar.base.SkinCompatManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object AppStyleManager {

    const val TAG = "AppStyleManager"
    const val CURRENT_STYLE_KEY = "CURRENT_APP_STYLE"
    /**
     * Set to true by a successful REASON_MANUAL apply and by clearAppStyle; once it is true,
     * loadSavedAppStyle stops building a default style when no JSON is saved.
     */
    const val MANUAL_SET_STYLE_KEY = "MANUAL_SET_APP_STYLE"

    private var appStyleInterface: IAppStyleInterface? = null
    private var currentAppStyle: AppStyleData? = null
    /**
     * Read from MMKV when the object is first initialised, so it reflects the flag from earlier
     * runs before init is called.
     */
    private var isManualReset = isManualSetStyle()
    /**
     * Each login event cancels the previous check before launching a new one.
     */
    private var loginStateJob: Job? = null
    /**
     * Stays null until init runs. The first value is a status: 0 for a normal apply; on reset it
     * is the reset status, such as SET_STYLE_STYLE_REMOVED.
     */
    var styleLiveData: MutableLiveData<Pair<Int, AppStyleData?>>? = null

    /**
     * appStyleInterface must be assigned before loadSavedAppStyle, because the default-style
     * fallback reads defaultStyleId and defaultStyleMd5 from it. Each call registers another event
     * handler.
     */
    fun init(appStyleInterface: IAppStyleInterface?) {
        AppStyleManager.appStyleInterface = appStyleInterface
        currentAppStyle = loadSavedAppStyle()
        styleLiveData = MutableLiveData(Pair(0, currentAppStyle))
        registerLoginState()
    }

    fun getAppStyle(): AppStyleData? {
        return currentAppStyle
    }

    fun hasAppStyle(): Boolean {
        return currentAppStyle != null
    }

    /**
     * Compares against the interface's default id, not against currentAppStyle. For example, an id
     * of 12 with a default of 12 gives true, while a null style or null id gives false.
     */
    fun isCurrentStyle(appStyleData: AppStyleData?): Boolean {
        return appStyleData?.id != null && appStyleData.id == appStyleInterface?.defaultStyleId()
    }

    fun isStyleCleared(): Boolean {
        return currentAppStyle == null
    }

    fun canCoverAtmosphere(): Boolean {
        // Only the value 1 counts; a missing style or missing skinAdditionInfo gives false.
        return currentAppStyle?.skinAdditionInfo?.canCoverAtmosphere == 1
    }

    fun isManualSetStyle(): Boolean {
        return SimpleMMKV.mmkv.getBoolean(MANUAL_SET_STYLE_KEY, false)
    }

    /**
     * Only an explicit canUse == false denies; null data or a null canUse returns false.
     */
    fun isPermissionDenied(appStyleData: AppStyleData?): Boolean {
        return appStyleData?.canUse == false
    }

    fun hasDownloadedStyle(): Boolean {
        val appStyle = currentAppStyle ?: return false
        return appStyle.isAppliedStyle()
    }

    private fun registerLoginState() {
        GlobalEventHandler.addHandler(true) { event ->
            onLoginStateChanged(event)
        }
    }

    private fun onLoginStateChanged(event: BaseBusinessEvent) {
        // 1005 / 1006：登录状态变化事件
        if (event.code == 1005 || event.code == 1006) {
            loginStateJob?.cancel()
            loginStateJob = AppScope.launch {
                // Captured before the check so that deleteAppStyleRes later removes the files of
                // the style that was active when the check began.
                val appStyle = currentAppStyle
                val (status, styleData) = checkAppStyleUpdate(appStyle)
                MLog.info(TAG, "checkAppStyleUpdate first = $status, second = $styleData")
                when (status) {
                    SET_STYLE_SAME_MD5, SET_STYLE_RESET -> {
                        // 无需处理
                    }
                    SET_STYLE_MD5_CHANGED -> {
                        if (styleData == null) {
                            MLog.i(TAG, "checkAppStyleUpdate SET_STYLE_MD5_CHANGED but data is null")
                        } else {
                            // With REASON_MD5_CHANGE a failed apply resets to the default style only
                            // when the skin load itself failed. On success the old resources are
                            // deleted; on failure the newly fetched style's resources are deleted
                            // instead.
                            val resp = setAppStyleAsync(styleData, null, REASON_MD5_CHANGE)
                            if (resp) {
                                deleteAppStyleRes(appStyle, "md5 change success")
                            } else {
                                deleteAppStyleRes(styleData, "md5 change fail")
                            }
                        }
                    }
                    SET_STYLE_STYLE_REMOVED -> {
                        // When the removed style is the configured default, nothing is reset or
                        // deleted.
                        if (isCurrentStyle(styleData)) {
                            MLog.info(TAG, "checkAppStyleUpdate isConfigDefaultAppStyleData ignore")
                            return@launch
                        }
                        // Posts status -6 so observers can tell a removal from a plain reset. The
                        // reason string then makes deleteAppStyleRes remove the whole style
                        // directory.
                        resetToDefaultStyle(status)
                        deleteAppStyleRes(styleData, "SET_STYLE_STYLE_REMOVED")
                    }
                    else -> {
                        // Reached for SET_STYLE_CANUSE_FALSE (-4) from checkAppStyleUpdate, and
                        // that status is what gets posted.
                        resetToDefaultStyle(status)
                    }
                }
            }
        }
    }

    /**
     * Memory, LiveData and saved JSON are cleared before the skin loads, so state stays cleared
     * even if loadSkinSync returns false. MANUAL_SET_STYLE_KEY is not touched here.
     */
    suspend fun resetToDefaultStyle(status: Int = SET_STYLE_RESET): Boolean {
        currentAppStyle = null
        styleLiveData?.postValue(Pair(status, null))
        SimpleMMKV.mmkv.putString(CURRENT_STYLE_KEY, null)
        // The skin arguments depend on dayNightMode: 0 picks one pair and any other value picks
        // the other.
        return if (SkinCompatManager.getInstance().dayNightMode == 0) {
            SkinCompatManager.getInstance().loadSkinSync("light", 1)
        } else {
            SkinCompatManager.getInstance().loadSkinSync("", -1)
        }
    }

    /**
     * A denied style fails at once with code -4 in the listener message and triggers no download.
     */
    suspend fun setAppStyleAsync(appStyleData: AppStyleData, listener: IStyleSetupListener? = null, reason: String = REASON_MANUAL): Boolean {
        if (isPermissionDenied(appStyleData)) {
            MLog.i(TAG, "msg = setAppStyleAsync permissionDenied($SET_STYLE_CANUSE_FALSE)")
            listener?.onFailed("setAppStyleAsync permissionDenied($SET_STYLE_CANUSE_FALSE)")
            return false
        }
        // 下载资源
        return loadStyle(appStyleData, listener, reason)
    }

    private suspend fun setAppStyleInner(appStyleData: AppStyleData?, reason: String): Boolean {
        // For REASON_MD5_CHANGE, null data returns false without resetting, so the current style
        // stays; every other reason resets to the default.
        if (appStyleData == null) {
            MLog.info(TAG, "setAppStyleInner appStyleData is null")
            if (reason == REASON_MD5_CHANGE) {
                return false
            }
            resetToDefaultStyle()
            return false
        }
        // A missing md5 or id is passed on as an empty string or as 0.
        val appStyleMd5 = appStyleData.zipMd5.orEmpty()
        val appStyleId = appStyleData.id ?: 0L
        val appStyleSkinMode = AppStyleFileUtils.getStyleState(appStyleMd5, appStyleId)
        // 2 表示跟随当前日夜间模式
        val finalSkinMode = if (appStyleSkinMode == 2) {
            SkinCompatManager.getInstance().dayNightMode
        } else {
            appStyleSkinMode
        }
        MLog.info(TAG, "setAppStyleInner finalSkinMode = $finalSkinMode, appStyleSkinMode = $appStyleSkinMode")

        // The path is kept only if it is non-empty and exists on disk; otherwise result becomes
        // false without calling loadSkinSync.
        val skinPath = AppStyleFileUtils.getSkinFilePath(appStyleMd5, appStyleId, finalSkinMode).takeIf { path ->
            path.isNotEmpty() && QFile(path).exists()
        }
        val result = if (skinPath == null) {
            MLog.debug(TAG, "setAppStyleInner getSkinPath is null or empty or not exist")
            false
        } else {
            MLog.debug(TAG, "setAppStyleInner skinPath = $skinPath")
            // Memory, LiveData and MMKV are all updated before loadSkinSync runs. If it returns
            // false, the branch below deletes the resources and resets to the default style.
            val newStyleJson = GsonHelper.toJson(appStyleData)
            currentAppStyle = appStyleData
            styleLiveData?.postValue(Pair(0, appStyleData))
            SimpleMMKV.mmkv.putString(CURRENT_STYLE_KEY, newStyleJson)
            SkinCompatManager.getInstance().loadSkinSync(skinPath, 4)
        }
        MLog.info(TAG, "setAppStyleInner appStyleData = $appStyleData, result = $result, from = $reason")
        if (result) {
            // The manual flag is set only when the apply succeeds and the reason is exactly
            // REASON_MANUAL.
            if (reason == REASON_MANUAL) {
                SimpleMMKV.mmkv.putBoolean(MANUAL_SET_STYLE_KEY, true)
            }
        } else {
            // Failed resources are deleted by their md5 path. A reset is skipped only when the
            // reason is REASON_MD5_CHANGE and no skin file was found. For an md5 change whose file
            // exists but whose loadSkinSync returns false, the style still resets.
            deleteAppStyleRes(appStyleData, "loadSkinSync")
            if (reason != REASON_MD5_CHANGE || skinPath != null) {
                resetToDefaultStyle()
            }
        }
        return result
    }

    /**
     * targetSkinMode is only logged. The current style is re-applied through the full
     * download-and-apply path, and from becomes the reason, so "manual" also sets the manual flag.
     */
    fun updateAppStyle(targetSkinMode: Int, from: String) {
        MLog.info(TAG, "updateAppStyle targetSkinMode = $targetSkinMode")
        val appStyle = getAppStyle()
        if (appStyle != null) {
            AppScope.launch {
                setAppStyleAsync(appStyle, null, from)
            }
        } else {
            MLog.i(TAG, "updateAppStyle error getAppStyle is null")
        }
    }

    /**
     * Turns the fetchStyleById callback into a suspend result; every path resumes once. A missing
     * local style gives RESET without a request. Server code 10489344 gives STYLE_REMOVED carrying
     * the local data. Other failures give RESET with null. canUse false gives CANUSE_FALSE with
     * the server data. A matching id gives SAME_MD5 or MD5_CHANGED depending on zipMd5. A
     * different id gives RESET.
     */
    private suspend fun checkAppStyleUpdate(appStyleData: AppStyleData?) =
        suspendCoroutine<Pair<Int, AppStyleData?>> { continuation ->
            val appStyleId = appStyleData?.id
            if (appStyleData == null) {
                continuation.resume(Pair(SET_STYLE_RESET, null))
                return@suspendCoroutine
            }
            Global.getOpenApiModule().fetchStyleById(appStyleId) {
                MLog.info(TAG, "checkAppStyleUpdate $appStyleId,resp:$it")
                if (it.ret == ERROR_CODE_STYLE_NOT_FOUND) {
                    continuation.resume(Pair(SET_STYLE_STYLE_REMOVED, appStyleData))
                    return@fetchStyleById
                }
                if (!it.isSuccess()) {
                    continuation.resume(Pair(SET_STYLE_RESET, null))
                    MLog.info(TAG, "checkAppStyleUpdate ret = ${it.ret}, sub = ${it.subRet}, errorMsg = ${it.errorMsg}")
                    return@fetchStyleById
                }
                val styleData = it.data

                if (styleData?.canUse == false) {
                    continuation.resume(Pair(SET_STYLE_CANUSE_FALSE, styleData))
                    return@fetchStyleById
                }
                if (styleData?.id == appStyleData.id) {
                    if (styleData?.zipMd5 == appStyleData.zipMd5) {
                        continuation.resume(Pair(SET_STYLE_SAME_MD5, styleData))
                    } else {
                        continuation.resume(Pair(SET_STYLE_MD5_CHANGED, styleData))
                    }
                } else {
                    // 接口返回的样式 id 与当前样式不一致，忽略此次接口返回
                    continuation.resume(Pair(SET_STYLE_RESET, null))
                    MLog.info(TAG, "checkAppStyleUpdate ignoreUpdate ${styleData?.id},${appStyleData.id}")
                }
            }
        }

    /**
     * The manual flag is saved before the reset, so a later start with no saved JSON does not
     * rebuild the default style. On success the listener receives onComplete(null).
     */
    internal fun clearAppStyle(listener: IStyleSetupListener? = null) {
        AppScope.launch {
            isManualReset = true
            SimpleMMKV.mmkv.putBoolean(MANUAL_SET_STYLE_KEY, true)
            val state = resetToDefaultStyle()
            if (!state) {
                listener?.onFailed("clearAppStyle error")
            } else {
                listener?.onComplete(null)
            }
        }
    }

    private fun deleteAppStyleRes(appStyleData: AppStyleData?, reason: String) {
        if (appStyleData != null) {
            // Only this exact reason deletes the whole directory for the id; any other reason
            // deletes just the md5-specific resource path, leaving other versions of the same
            // style.
            val oldStylePath = if (reason == "SET_STYLE_STYLE_REMOVED") {
                QFile(AppStyleFileUtils.getStyleDir(appStyleData.id))
            } else {
                QFile(AppStyleFileUtils.getStyleResourcePath(appStyleData.zipMd5, appStyleData.id))
            }
            if (oldStylePath.exists()) {
                FileUtils.deleteFile(oldStylePath)
                MLog.info(TAG, "deleteAppStyleDataRes oldStyle $oldStylePath from = $reason")
            } else {
                MLog.info(TAG, "deleteAppStyleDataRes oldStyle， does not exist $oldStylePath from = $reason")
            }
        } else {
            MLog.info(TAG, "deleteAppStyleDataRes appStyleData is null from = $reason")
        }
    }

    /**
     * Saved JSON takes priority. Without it, a default is built only if no manual reset happened
     * and the interface supplies an id above 0 and a non-empty md5. For example, default id 0
     * returns null. A built default is marked canUse = true.
     */
    private fun loadSavedAppStyle(): AppStyleData? {
        val json = SimpleMMKV.mmkv.getString(CURRENT_STYLE_KEY, null)
            ?.takeIf { str ->
                str.isNotEmpty()
            }
        return if (json.isNullOrEmpty()) {
            var appStyle: AppStyleData? = null
            MLog.info(TAG, "getSaveCurrentAppStyle style data is null isManualResetAppStyle = $isManualReset")
            if (!isManualReset) {
                val defaultAppStyleId = appStyleInterface?.defaultStyleId() ?: 0L
                val defaultAppStyleMd5 = appStyleInterface?.defaultStyleMd5().orEmpty()
                MLog.info(TAG, "getSaveCurrentAppStyle defaultAppStyleId = $defaultAppStyleId, defaultAppStyleMd5 = $defaultAppStyleMd5")
                if (defaultAppStyleId > 0 && defaultAppStyleMd5.isNotEmpty()) {
                    appStyle = AppStyleData()
                    appStyle.id = defaultAppStyleId
                    appStyle.zipMd5 = defaultAppStyleMd5
                    appStyle.canUse = true
                } else {
                    MLog.warn(TAG, "getSaveCurrentAppStyle defaultAppStyleId = $defaultAppStyleId, defaultAppStyleMd5 = $defaultAppStyleMd5")
                }
            }
            appStyle
        } else {
            GsonHelper.safeFromJson(json, AppStyleData::class.java)
        }
    }

    /**
     * Returns the absolute path of the style directory with name appended directly and no
     * separator added. For example, directory /d and name "/a.png" give /d/a.png. It returns null
     * when there is no style, the md5 is empty, or the directory is missing.
     */
    fun getSkinRes(name: String): String? {
        val appStyle = currentAppStyle
        if (appStyle == null) {
            MLog.info(TAG, "getSkinRes appStyle is null")
            return null
        }
        val zipMd5 = appStyle.zipMd5?.takeIf { str -> str.isNotEmpty() }
        if (zipMd5 != null) {
            val filePath = QFile(AppStyleFileUtils.getStylePath(zipMd5, appStyle.id)).takeIf { path ->
                path.exists()
            }
            val skinRes = filePath?.let { file ->
                file.absolutePath + name
            }
            if (skinRes == null) {
                MLog.i(TAG, "getSkinRes error not exists")
            } else {
                return skinRes
            }
        }
        MLog.i(TAG, "getSkinRes error zipMd5 is empty appStyle = $appStyle")
        return null
    }

    /**
     * True only when getStyleState returns 2 for this style's md5 and id.
     */
    fun AppStyleData.isAppliedStyle(): Boolean =
        AppStyleFileUtils.getStyleState(zipMd5 ?: "", id) == 2

    /**
     * The listener gets onStart first, then whatever the downloader reports, then exactly one
     * onFailed or onComplete from here. The download is skipped when AppStyleDownLoader already
     * finds the resource.
     */
    suspend fun loadStyle(appStyleData: AppStyleData, listener: IStyleSetupListener?, reason: String): Boolean {
        listener?.onStart()
        if (!AppStyleDownLoader.isResourceExist(appStyleData)) {
            val loadResult = AppStyleDownLoader.downloadStyle(appStyleData, listener, reason)
            MLog.info(TAG, "loadStyle download ${appStyleData.id},result=$loadResult")
            if (!loadResult) {
                listener?.onFailed("download resource error fail($SET_STYLE_DOWNLOAD_RESOURCE)")
                return false
            }
        }
        if (!setAppStyleInner(appStyleData, reason)) {
            MLog.i(TAG, "setAppStyleInner set appStyle error")
            listener?.onFailed("setAppStyle error")
            return false
        }
        listener?.onComplete(appStyleData)
        return true
    }

    /**
     * Status codes carried in styleLiveData and returned by checkAppStyleUpdate; 0 is also the
     * status posted by init and by a successful apply.
     */
    const val SET_STYLE_RESET = 0
    const val SET_STYLE_MD5_CHANGED = 1
    const val SET_STYLE_SAME_MD5 = 2

    /** 样式下载失败 */
    const val SET_STYLE_DOWNLOAD_RESOURCE = -1

    const val SET_STYLE_NO_STYLE_DATA = -2

    const val SET_STYLE_ASSETS_RESOURCE_NOT_EXITS = -3

    /** 样式不可用（canUse 为 false） */
    const val SET_STYLE_CANUSE_FALSE = -4

    const val FILE_NOT_EXIT = -5
    const val SET_STYLE_STYLE_REMOVED = -6
    /**
     * Server ret value that checkAppStyleUpdate maps to SET_STYLE_STYLE_REMOVED.
     */
    const val ERROR_CODE_STYLE_NOT_FOUND = 10489344
    /**
     * Only this reason sets MANUAL_SET_STYLE_KEY after a successful apply.
     */
    const val REASON_MANUAL = "manual"
    const val REASON_RESTART_RECOVERY = "restart recovery"
    /**
     * With this reason a missing skin file or null data returns false without resetting to the
     * default style.
     */
    const val REASON_MD5_CHANGE = "md5 change"
}
