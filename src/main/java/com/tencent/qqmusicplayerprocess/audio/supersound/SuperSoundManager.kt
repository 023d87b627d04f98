/*
 * Manages the process-wide SuperSound audio effect engine, reached through `instance`. `init`
 * reads saved preferences, unpacks the bundled resources when they are missing, outdated or
 * forced, then sets up the native engine on an IO coroutine and reports the result to its callback
 * and to every queued init callback. Playback units attach through `afterChildUnitInit` and
 * `afterChildUnitDestroyed`, and are held only by a weak reference. Every effect setter goes
 * through that reference and falls back to a fixed result when no unit is alive. The saved EQ, DFX
 * and effect parameters are replayed onto each new unit.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.supersound.SS3DEffect
import com.tencent.qqmusic.supersound.SS51Effect
import com.tencent.qqmusic.supersound.SSEffect
import com.tencent.qqmusic.supersound.SSEffectUnit
import com.tencent.qqmusic.supersound.SSRecommendItem
import com.tencent.qqmusic.supersound.SSRecommendTagItem
import com.tencent.qqmusic.supersound.SSSuperBassEffect
import com.tencent.qqmusic.supersound.SSUGCEffectItem
import com.tencent.qqmusic.supersound.SuperSoundConfigure
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusic.supersound.extra.DownloaderImpl
import com.tencent.qqmusic.supersound.extra.ResourceExtractor
import com.tencent.qqmusic.supersound.extra.UniteHttpRequestImpl
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.util.FileUtils
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.audio.audiofx.configurations.EqSetting
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusicsdk.threadcache.PlayerScope
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("SENSELESS_COMPARISON")
class SuperSoundManager {
    /**
     * Last chosen effect id, loaded by readPreferences with -1 when none is stored;
     * restoreSoundEffectParamIfNeed branches on it.
     */
    var currentId: Int = -1
    var currentType: Int = -1
    /**
     * Assets version saved after the last successful unzip; 0 when never saved, which
     * isAssetsOutdated treats as outdated.
     */
    private var assetsVersion = 0
    /**
     * Counts successful reloads in reloadResAndRestoreSoundEffect and is never reset here, so the
     * limit holds for the life of the manager.
     */
    private var reloadTimes = 0
    private var presetPrefix = ""
    private var presetSuffix = ""
    var currentAudioListener: IAudioListener? = null
    /**
     * Callbacks waiting for init to finish; each is removed before it is invoked, so it runs at
     * most once even if finishInit and addInitCallback race.
     */
    private val initCallbacks = CopyOnWriteArrayList<(isSupport: Boolean) -> Unit>()
    private var initSuccess = AtomicBoolean(false)
    private var initFinished = AtomicBoolean(false)
    /**
     * Weak, so the manager never keeps a unit alive; every caller must handle get() returning
     * null.
     */
    private var effectRef = WeakReference<SuperSoundEffect?>(null)
        set(value) {
            field = value
        }
    var preference = SuperSoundPreference(QQPlayerServiceNew.getServiceContext().applicationContext)
    /**
     * Read from config once per process on first access and logged; later config changes are not
     * seen.
     */
    val isEnabled by lazy { QQMusicConfigNew.isSuperSoundEffectEnabled.apply { MLog.r(TAG, "isEnableSuperSound=$this") } }

    companion object {
        const val TAG = "SuperSoundManager"
        const val PREFERENCE_NAME = "SoundHandler"
        const val KEY_EFFECT_ID = "key_soundeffect_id"
        const val KEY_EFFECT_TYPE = "key_soundeffect_type"
        const val KEY_ASSETS_VERSION = "key_soundeffect_assets_version"
        const val INIT_MODE_ALT = 0x00008001.toInt()
        const val VERSION = 0x10

        /**
         * The single shared manager; restoreSuperSoundEqSetting also reads preferences through it.
         */
        @JvmStatic
        val instance: SuperSoundManager = SuperSoundManager()
    }

    /**
     * Mode passed to each native init call: 0 when notifications are enabled, otherwise
     * INIT_MODE_ALT.
     */
    private fun initMode() = if (QQMusicConfigNew.isNotificationEnabled) 0 else INIT_MODE_ALT

    fun setPresetPrefix(prefix: String?) {
        presetPrefix = prefix ?: ""
    }

    /**
     * Only setEq calls this, with true only when the unit accepted a non-CLOSE EQ.
     */
    fun setPresetSuffix(presetType: Boolean) {
        presetSuffix = if (presetType) {
            "3002:3000"
        } else ""
    }

    /**
     * Joins the two parts with "_" only when both are set, e.g. prefix "p" with the suffix set
     * gives "p_3002:3000"; otherwise it returns whichever part is non-empty.
     */
    fun getPresetKey() = when {
        TextUtils.isEmpty(presetSuffix) -> presetPrefix
        TextUtils.isEmpty(presetPrefix) -> presetSuffix
        else -> "${presetPrefix}_$presetSuffix"
    }

    /**
     * Copies the native array into a list; the !! throws NullPointerException if the native call
     * returns null, and the same holds for the three getters below.
     */
    fun getRecommendItems(): List<SSRecommendItem> = listOf(*SuperSoundJni.supersound_get_recommend_item_list()!!)

    fun getRecommendTags(): List<SSRecommendTagItem> = listOf(*SuperSoundJni.supersound_get_recommend_tag_item_list()!!)

    fun getRecommendItemsByTag(tagId: Int): List<SSRecommendItem> = listOf(*SuperSoundJni.supersound_get_recommend_tag_child_item_list(tagId)!!)

    fun getUgcEffects(): List<SSUGCEffectItem> = listOf(*SuperSoundJni.supersound_get_ugc_effect_item_list()!!)

    /**
     * True only after a native init returned 0 and before release or resetInitSuccess clears the
     * flag.
     */
    fun isReady() = isEnabled && initSuccess.get()

    /**
     * Example: stored 0 against VERSION 0x10 (16) gives true, so init unzips again and
     * saveAssetsVersion stores 16.
     */
    fun isAssetsOutdated() = VERSION > assetsVersion

    fun isSupported() = QQMusicConfigNew.isSuperSoundEffectSupported

    /** Set with the current effect; cleared when no effect is chosen. Reported as the play's audio effect. */
    var superSoundEffectName: String = ""

    fun getAudioEffect(): String = superSoundEffectName

    /** The current effect type, -1 when none is set. */
    fun getSuperSoundType() = currentType

    /** Flushes what the live effect unit still holds, e.g. when playback stops. */
    fun resetEffect() {
        effectRef.get()?.flush()
    }

    /** On service exit: drops the effect unit and listener; the next init starts again. */
    fun release() {
        effectRef.clear()
        currentAudioListener = null
        initCallbacks.clear()
        initFinished.set(false)
        initSuccess.set(false)
    }

    /**
     * Uses equals, so a late destroy of an older unit leaves the current one in place.
     */
    fun afterChildUnitDestroyed(unit: SuperSoundEffect) {
        MLog.r(TAG, "[afterChildUnitDestroyed] enter")
        if (effectRef.get() == unit) {
            MLog.r(TAG, "[afterChildUnitDestroyed] clear current unit")
            // Cleared only when unit is the current one; a newer unit stays registered.
            effectRef.clear()
        }
        MLog.r(TAG, "[afterChildUnitDestroyed] exit")
    }

    /**
     * The unit is registered first so that the restore calls below, which look it up through
     * effectRef, reach it; flushParams(true) then pushes the restored values.
     */
    fun afterChildUnitInit(unit: SuperSoundEffect) {
        MLog.r(TAG, "[afterChildUnitInit] enter")
        effectRef = WeakReference(unit)
        restoreSuperSoundEqSetting()
        restoreSoundEffectParamIfNeed()
        unit.flushParams(true)
        unit.removeEffect(6)
        MLog.r(TAG, "[afterChildUnitInit] exit")
    }

    /**
     * Reports true when no unit exists, unlike setDfx and setEq, which report false.
     */
    fun closeEffect(id: Int): Boolean {
        val unit = effectRef.get()
        return if (unit != null) {
            unit.closeEffect(id)
        } else {
            MLog.I(TAG, "[closeEffect] unit is null!")
            true
        }
    }

    /**
     * The callback is added before checking initFinished, so one that arrives while finishInit
     * runs is either invoked there or here, never lost.
     */
    fun addInitCallback(callBack: (isSupport: Boolean) -> Unit) {
        initCallbacks.add(callBack)
        if (initFinished.get() && initCallbacks.remove(callBack)) {
            // Once init has finished, the callback runs at once on the caller's thread.
            callBack(isReady())
        }
    }

    /**
     * The flag is set before draining, so callbacks added afterwards take the immediate path in
     * addInitCallback.
     */
    private fun finishInit() {
        initFinished.set(true)
        initCallbacks.forEach { if (initCallbacks.remove(it)) it(isReady()) }
    }

    /**
     * Marks the engine not ready without touching initFinished, so later callbacks run at once
     * with false.
     */
    fun resetInitSuccess() = initSuccess.set(false)

    /**
     * commit writes synchronously on the calling thread, which in init is the IO coroutine.
     */
    fun saveAssetsVersion(context: Context) {
        val sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        sp.edit().putInt(KEY_ASSETS_VERSION, VERSION).commit()
    }

    /**
     * Must run before isAssetsOutdated is read, which init ensures by calling it first.
     */
    fun readPreferences(context: Context) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).apply {
            currentType = getInt(KEY_EFFECT_TYPE, -1)
            currentId = getInt(KEY_EFFECT_ID, -1)
            assetsVersion = getInt(KEY_ASSETS_VERSION, 0)
            MLog.r(TAG, "lastEffect:$currentId  lastVersion$assetsVersion  VERSION$VERSION")
        }
    }

    //interface start
    fun setSupersoundEffect(soundHandler: Long, render_effect: Int, on_off: Int): Int {
        // Calls the native engine directly with the given handler, so it works without a live
        // unit.
        val ret = SuperSoundJni.supersound_set_effect(soundHandler, render_effect, on_off)
        return ret
    }

    /**
     * Returns null when no unit is alive, otherwise the unit's result.
     */
    fun flushEffectParams() = effectRef.get()?.flushParams(false)

    fun setDfx(setting: SuperSoundDfxSetting): Boolean {
        val unit = effectRef.get()
        return if (unit != null) {
            unit.setDfx(setting)
        } else {
            MLog.I(TAG, "[setDfx] unit is null!")
            false
        }
    }

    /**
     * Maps the configuration code to the expected effect class and target type; an unmapped code
     * only logs an error and returns.
     */
    fun setConfiguration(configuration: Int, data: Bundle) {
        val (effectClass, targetType) = when (configuration) {
            30 -> Pair(SS3DEffect::class.java, 14)
            22 -> Pair(SS51Effect::class.java, 9)
            19 -> Pair(SSSuperBassEffect::class.java, 7)
            else -> null
        } ?: return let { SDKLog.error(TAG, "setConfiguration error configuration = $configuration, pair is null") }
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the typed getSerializable overload is used; on both paths a value that
            // is not an SSEffectUnit becomes null and is logged below.
            data.getSerializable("data", effectClass) as? SSEffectUnit
        } else {
            data.getSerializable("data") as? SSEffectUnit
        })?.let {
            setEffectParam(it, targetType)
        } ?: SDKLog.error(TAG, "setConfiguration error configuration = $configuration, param is null, data = $data")
    }

    fun setEqAndDfx(eqSetting: EqSetting, dfxSetting: SuperSoundDfxSetting) {
        val unit = effectRef.get() ?: return
        applySettings(unit, eqSetting, dfxSetting)
    }

    /**
     * The DFX setting is applied first and only when the EQ's ssId is 10000; the EQ is applied in
     * every case.
     */
    private fun applySettings(unit: SuperSoundEffect, eq: EqSetting, dfx: SuperSoundDfxSetting) {
        if (eq.ssId == 10000) {
            unit.setDfx(dfx)
        }
        unit.setEq(eq)
    }

    fun setEq(eqSetting: EqSetting): Boolean {
        val unit = effectRef.get()
        return if (unit != null) {
            val flag = unit.setEq(eqSetting)
            // A rejected EQ or CLOSE clears the suffix, so getPresetKey falls back to the prefix
            // alone.
            setPresetSuffix(flag && eqSetting != EqSetting.CLOSE)
            flag
        } else {
            MLog.I(TAG, "[setEq] unit is null!")
            setPresetSuffix(false)
            false
        }
    }

    fun setEffectParam(param: SSEffect, targetType: Int): Boolean {
        val unit = effectRef.get()
        // False both when no unit exists and when the unit rejects the parameter.
        return unit?.setParam(param, targetType) ?: false
    }
    //interface end

    private fun restoreSoundEffectParamIfNeed() {
        // Only these three ids have extra parameters to fetch from the main process; the
        // (configuration, Bundle) pair returned is replayed through setConfiguration.
        if (currentId == 807 || currentId == 501 || currentId == 16) {
            val impl = QQPlayerServiceNew.getMainProcessInterfaceOrDefault()
            val pair = impl?.getExtraInfo(currentId)
            if (pair != null) {
                MLog.r(TAG, "restoreSoundEffectParamIfNeed currentEffect = $currentId")
                setConfiguration(pair.first, pair.second)
            } else {
                MLog.r(TAG, "restoreSoundEffectParamIfNeed error currentEffect = $currentId")
            }
        }
    }

    private fun restoreSuperSoundEqSetting() {
        // The saved EQ is looked up under the CLOSE entry's name and parsed with 10 as the second
        // argument; a CLOSE result means nothing is restored.
        val customEqName = instance.preference.currentEqSetting[EqSetting.CLOSE.name]
        val customEqSetting = EqSetting.parse(customEqName, 10)
        if (customEqSetting == EqSetting.CLOSE) {
            SDKLog.info(TAG, "restoreSuperSoundEqSetting not restore")
            return
        }
        setEq(customEqSetting!!)
        // Only an EQ with this exact name also restores the saved custom DFX setting, after the EQ
        // itself is set.
        if (customEqSetting.name == "自定义") {
            SuperSoundDfxSetting.parse(preference.customDfxSettings[""])!!.also {
                setDfx(it)
            }
        }
    }

    fun reInitAfterConfigUpdate() {
        // getAndSet logs the previous state and marks the engine not ready until native init
        // returns 0 again; init callbacks are not run on this path.
        MLog.f(TAG, "supersound_reInitAfterConfigUpdate initedBefore = ${initSuccess.getAndSet(false)}")
        PlayerScope.doOnPlaySupport {
            try {
                val ret = SuperSoundJni.supersound_init(initMode())
                if (ret == 0) {
                    initSuccess.set(true)
                }
                MLog.r(TAG, "supersound_reInitAfterConfigUpdate ret = $ret")
            } catch (e: Throwable) {
                MLog.l(TAG, e)
            }
        }
    }

    /**
     * Skipped when the engine is not ready, since the native config download needs an initialised
     * engine.
     */
    fun refreshDownloadConfig() {
        if (!isReady()) {
            MLog.i(TAG, "SuperSound Not Init success, No need refreshDownloadConfig")
            return
        }
        try {
            SuperSoundJni.supersound_download_config(initMode())
        } catch (e: Throwable) {
            MLog.l(TAG, e)
        }
    }

    /**
     * Forces a fresh unzip, logging the resource file of the failed effect, and replays the effect
     * through setPlayRange after each successful init.
     */
    fun reloadResAndRestoreSoundEffect(effectType: Int, effectId: Int) {
        init(forceUpdate = true, failEffectId = effectId) { success ->
            if (success) {
                // retry at most a few times
                if (reloadTimes++ > 3) {
                    // reloadTimes is read before the increment, so values 0 to 3 let a replay run:
                    // four replays in total, after which successful inits only count up.
                    return@init
                }
                MLog.r(TAG, "reloadResAndRestoreSoundEffect effectType = $effectType, effectId = $effectId, reloadTimes:$reloadTimes")
                QQPlayerServiceNew.getPlayerServiceInterface().setPlayRange(effectType, effectId, true)
            }
        }
    }

    /**
     * Load Resources
     */
    fun init(
        context: Context = QQPlayerServiceNew.getServiceContext(),
        forceUpdate: Boolean = false,
        failEffectId: Int = 0,
        initSuperSoundCallback: ((isSupport: Boolean) -> Unit)?
    ) {
        // Loads the saved effect id, type and assets version, which the unzip check and later
        // restores depend on.
        readPreferences(context)
        val ss3Dir = File(context.filesDir, "superSound")
        try {
            if (!ss3Dir.exists()) {
                ss3Dir.mkdirs()
            }
        } catch (e: Exception) {
            MLog.k(TAG, "prepareForSuperSound3", e)
        }
        val ss3Path = ss3Dir.getPath()
        val ASSET_FILE_NAME_PRESET = "superSoundV3"
        val rootFile = File(ss3Dir, ASSET_FILE_NAME_PRESET)
        val rootPath: String = rootFile.path
        val recommendbase = File(rootPath, "recommendbase")
        // Listed on the calling thread before the coroutine starts; the result is null when the
        // directory is missing, which also forces an unzip.
        val recommendbaseFiles = recommendbase.listFiles()
        val rootPathAfterUnitedRequest = ss3Path + File.separator + "ss3_synchronized"
        val rootPathForUGCEffects = ss3Path + File.separator + "ss3_ugcEffects"
        MLog.r(TAG, "[loadResAndStart] rootFile.exists = ${rootFile.exists()}, rootPath = $rootPath, recommendbaseFiles.size = ${recommendbaseFiles?.size}")

        PlayerScope.launchIO {
            // Any missing or empty resource folder, an outdated stored version or a forced update
            // triggers a fresh unzip.
            if (rootFile.exists().not() || recommendbase.exists().not() || recommendbaseFiles == null || recommendbaseFiles.isEmpty() || isAssetsOutdated() || forceUpdate) {
                try {
                    if (failEffectId > 0) {
                        recommendbaseFiles?.find {
                            it.name.contains("$failEffectId-")
                        }?.let {
                            MLog.r(TAG, "[loadResAndStart] failed path:${it.absolutePath}, fileLength:${it.length()}, canRead:${it.canRead()}}")
                        }
                    }
                    MLog.r(TAG, "[loadResAndStart] try to unzip")
                    // The old tree is deleted first so that no stale files remain next to the
                    // newly unpacked ones.
                    FileUtils.delete(QFile(rootFile))
                    ResourceExtractor.unzipAssets(context, "$ASSET_FILE_NAME_PRESET.zip", rootPath)
                    MLog.r(TAG, "[loadResAndStart] try to unzip success")
                    saveAssetsVersion(context)
                } catch (e: Exception) {
                    // On failure the unpacked tree is only scheduled for deletion at JVM exit, and
                    // native init is still attempted with whatever path is left.
                    rootFile.deleteOnExit()
                    MLog.k(TAG, "[loadResAndStart] loadResAndStart e", e)
                }
            }
            // Guards against invoking the caller's callback twice when the callback itself or a
            // later step throws.
            var callbackDone = false
            try {
                // The downloader and HTTP implementations are set, and the functions registered,
                // before the paths and native init that use them.
                SuperSoundConfigure.setDownloader(DownloaderImpl(QQPlayerServiceNew.getServiceContext()))
                SuperSoundConfigure.setUniteHTTPRequest(UniteHttpRequestImpl())
                SuperSoundJni.supersound_register_func()
                SuperSoundJni.supersound_init_path(rootPath, rootPathAfterUnitedRequest)
                SuperSoundJni.supersound_set_ugc_effect_root_dir(rootPathForUGCEffects)
                val ret = SuperSoundJni.supersound_init(initMode())
                MLog.f(TAG, "[loadResAndStart] supersound_init ret = $ret")
                callbackDone = true
                // The callback gets ret == 0 directly, because initSuccess is only set after it
                // returns.
                initSuperSoundCallback?.let { it(ret == 0) }
                if (ret == 0) {
                    initSuccess.set(true)
                    MLog.r(TAG, "[loadResAndStart] supersound_init success, ver = ${SuperSoundJni.supersound_get_vesion()}")
                }
                // Runs on both success and failure, so queued callbacks always receive isReady()
                // once init ends.
                finishInit()
            } catch (e: Throwable) {
                MLog.l(TAG, e)
                // Only a failure before the callback ran reports false here; the queued callbacks
                // are then drained by finishInit.
                if (!callbackDone) {
                    initSuperSoundCallback?.invoke(false)
                }
                finishInit()
            }
        }
    }
}
