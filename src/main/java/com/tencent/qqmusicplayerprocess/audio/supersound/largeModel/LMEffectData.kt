/*
 * Holds one song's large-model effect record as Gson fills it, plus a JSON string of
 * recommendation texts. The description getters parse that string on every call and return fixed
 * fallback text when a key is missing or empty.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.largeModel

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.innovation.common.logging.MLog
import org.json.JSONObject
import java.io.Serializable

data class LMEffectData(
    @SerializedName("effectParam") val effectParam: String = "",
    @SerializedName("recomTxt") val recomTxt: String = "",
    @SerializedName("version") val version: String = "",
    var songId: Long = 0
) : Serializable {

    fun getRecomTxtValue(key: String): String {
        if (recomTxt.isEmpty()) {
            return ""
        }
        // recomTxt is parsed again on each call. Malformed JSON is logged and yields an empty
        // string, so the getters below fall back to their defaults.
        return try {
            JSONObject(recomTxt).optString(key, "")
        } catch (throwable: Throwable) {
            MLog.e("LMEffectData", "getRecomTxtValue", throwable)
            ""
        }
    }

    fun getShortDescription(): String {
        val short = getRecomTxtValue("short")
        return short.takeIf { it.isNotEmpty() } ?: "通透"
    }

    fun getLongDescription(): String {
        val long = getRecomTxtValue("long")
        return long.takeIf { it.isNotEmpty() } ?: "大模型音效让整体听感更加通透，提升了歌曲的清晰度和透明度，增强了歌曲的轮廓感，让每一个音符都更加生动鲜明。"
    }
}
