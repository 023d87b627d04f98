/*
 * Persists player styles in MMKV as Gson JSON. One current style sits under a fixed key, raw JSON
 * sits per style id under a prefixed key, and DIY styles sit under keys built from a DIY id and a
 * style id. Readers return null when nothing is stored.
 */
package com.tencent.qqmusic.openapisdk.playerui.utils

import android.text.TextUtils
import com.tencent.mmkv.MMKV
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusiccommon.SimpleMMKV

object PlayerStylePreference {
    const val TAG = "PlayerStylePreference"

    const val KEY_STYLE_ID_PREFIX = "PLAYER_CURRENT_STYLE_DATA_ID_"
    const val KEY_STYLE_DATA = "PLAYER_CURRENT_STYLE_DATA"

    val style: PlayerStyle?
        get() {
            val style = SimpleMMKV.mmkv.getString(KEY_STYLE_DATA, null)
            if (TextUtils.isEmpty(style)) {
                MLog.debug(TAG, "style data is null")
                return null
            }
            return GsonHelper.fromJson(
                style!!, PlayerStyle::class.java
            )
        }


    fun getDiyStyle(styleId: Long, diyId: Long): PlayerStyle? {
        // Must match the key written in putDiyStyle, which takes the style id from style.id. For
        // diyId 5 and styleId 1000 the key ends in _DIY_ID_5_1000.
        val key = "PLAYER_CURRENT_STYLE_DATA_DIY_ID_${diyId}_$styleId"
        val mmkv: MMKV = SimpleMMKV.mmkv
        val jsonString = mmkv.getString(key, null)
        if (TextUtils.isEmpty(jsonString)) {
            MLog.debug(TAG, "style data is null for key: $key")
            return null
        }
        // Unlike the style getter, this catches parse exceptions, logs them and returns null.
        return try {
            GsonHelper.fromJson(jsonString!!, PlayerStyle::class.java)
        } catch (e: Exception) {
            MLog.error(
                TAG,
                "parse style data error",
                e
            )
            null
        }
    }

    fun getStyleJsonById(id: Long): String? {
        return SimpleMMKV.mmkv.getString(KEY_STYLE_ID_PREFIX + id, null)
    }

    /**
     * Stores the JSON text as given, without parsing or validating it.
     */
    fun putStyleJsonById(id: Long, json: String?) {
        SimpleMMKV.mmkv.putString(KEY_STYLE_ID_PREFIX + id, json)
    }

    /**
     * Returns this so calls can be chained. Null stores a null value, which the style getter
     * treats as no style.
     */
    fun setStyle(style: PlayerStyle?): PlayerStylePreference {
        if (style == null) {
            MLog.debug(TAG, "clear $KEY_STYLE_DATA")
            SimpleMMKV.mmkv.putString(KEY_STYLE_DATA, null)
            return this
        }
        val styleData = GsonHelper.toJson(style)
        SimpleMMKV.mmkv.putString(KEY_STYLE_DATA, styleData)
        return this
    }

    fun putDiyStyle(diyId: Long, style: PlayerStyle): PlayerStylePreference {
        val styleJson = GsonHelper.toJson(style)
        SimpleMMKV.mmkv.putString("PLAYER_CURRENT_STYLE_DATA_DIY_ID_${diyId}_${style.id}", styleJson)
        return this
    }
}
