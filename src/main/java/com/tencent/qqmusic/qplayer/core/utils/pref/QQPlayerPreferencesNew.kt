/*
 * Keeps player settings (preferred quality, play mode, last folder id and two on/off switches) in
 * one SharedPreferences store that is opened on first use. Quality changes are also pushed to
 * QualityManage. Each getter reads the store again on every access, and each setter writes one key
 * through the core-ktx edit block.
 */
package com.tencent.qqmusic.qplayer.core.utils.pref

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusiccommon.SimpleMMKV

object QQPlayerPreferencesNew {

    const val TAG = "QQPlayerPreferencesNew"

    const val PREFS_FILE_NAME = "qqmusicplayer"

    const val KEY_PREFER_QUALITY = "preferQuality"

    const val KEY_PLAY_MODE = "playmode"

    const val KEY_LAST_FOLDER_ID = "lastfolderid"

    const val KEY_EXCELLENT_QUALITY_OPEN = "keyExcellentQualityOpen"

    const val KEY_GALAXY_SOUND_EFFECT = "keyGalaxyUseSoundEffect"

    const val DEFAULT_QUALITY = 4

    /**
     * Built on first access: it opens the platform file named by PREFS_FILE_NAME and passes it to
     * SimpleMMKV.importPreferences, and every getter and setter uses the object that call returns.
     */
    val mPreferences: SharedPreferences by lazy {
        val base = UtilContext.getContext().getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS)
        SimpleMMKV.importPreferences(PREFS_FILE_NAME, base)
    }

    val prefs: SharedPreferences
        get() = mPreferences

    fun initialize(context: android.content.Context) {
    }

    val preferQuality: Int
        get() = prefs.getInt(KEY_PREFER_QUALITY, DEFAULT_QUALITY)

    val lastFolderId: Int
        get() = prefs.getInt(KEY_LAST_FOLDER_ID, 8)

    val isExcellentQualityOpen: Boolean
        get() = prefs.getBoolean(KEY_EXCELLENT_QUALITY_OPEN, false)

    /**
     * True only when the stored quality, or the default, equals 14; the default 4 gives false.
     */
    val isPreferQualityMaster: Boolean
        get() = (preferQuality == 14)

    val isGalaxySoundEffectOn: Boolean
        get() = prefs.getBoolean(KEY_GALAXY_SOUND_EFFECT, false) // 是否启用音效模块

    fun getPlayMode(defaultMode: Int): Int {
        return prefs.getInt(KEY_PLAY_MODE, defaultMode)
    }

    fun setPlayMode(mode: Int) {
        // An edit block without commit=true ends in apply(), so the write is queued instead of
        // done synchronously.
        prefs.edit { putInt(KEY_PLAY_MODE, mode) }
    }

    fun setLastFolderId(folderId: Int) {
        prefs.edit { putInt(KEY_LAST_FOLDER_ID, folderId) }
    }

    fun setExcellentQualityOpen(open: Boolean) {
        prefs.edit { putBoolean(KEY_EXCELLENT_QUALITY_OPEN, open) }
    }

    fun setGalaxySoundEffectOn(on: Boolean) {
        prefs.edit { putBoolean(KEY_GALAXY_SOUND_EFFECT, on) }
    }

    fun setPreferQuality(quality: Int) {
        // QualityManage gets the new value before it is written to the store.
        applyQuality(quality)
        prefs.edit { putInt(KEY_PREFER_QUALITY, quality) }
    }

    fun applyQuality(quality: Int) {
        QualityManage.setPreferSongQuality(quality)
    }

    fun clearPreferQuality() {
        // The key is removed instead of writing 4, so preferQuality falls back to DEFAULT_QUALITY;
        // for example, after storing 14, this call makes preferQuality read 4 and
        // isPreferQualityMaster return false.
        applyQuality(DEFAULT_QUALITY)
        prefs.edit { remove(KEY_PREFER_QUALITY) }
        MLog.debug(TAG, "clearPreferQuality")
    }

    fun release() {
        // 空实现
    }
}
