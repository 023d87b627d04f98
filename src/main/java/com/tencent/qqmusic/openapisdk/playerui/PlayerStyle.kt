/*
 * Describes a player skin that Gson reads and writes by the serialized field names, and converts
 * it to and from PlayerStyleData. The style type comes from the runtime-only styleConfig when one
 * is set, else from the stored style number. DIY options live in a keyed map inside diyConfig,
 * which the setters create on first use and the getters read with fallbacks.
 */
package com.tencent.qqmusic.openapisdk.playerui

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.PlayerStyleData

@Keep
open class PlayerStyle(
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("md5")
    val md5: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @Transient
    var styleConfig: StyleConfig? = null,
    @SerializedName("diyConfig")
    var diyConfig: DiyStyleConfig? = null,
    @SerializedName("statusBarColor")
    val statusBarColor: String = "",
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("style")
    var style: Int = styleConfig?.style ?: DEFAULT_STYLE
) {

    companion object {
        // 默认唱片机样式
        const val DEFAULT_STYLE = 1

        // 老唱片机播放控件
        const val VINYL_STYLE = 1

        // 五彩缤纷唱片机播放控件
        const val COLORFUL_DISC_STYLE = 3

        // 七彩唱片机播放控件
        const val VINYL_STYLE_7 = 7
        // 默认模板皮肤id
        const val DEFAULT_STYLE_ID = 1000L
        // 默认的DIY换肤
        const val DEFAULT_DIY_STYLE_ID = 1002L

        fun PlayerStyleData.toPlayerStyle(): PlayerStyle {
            // A null id in the data becomes -1; from is assigned afterwards because it is not a
            // constructor parameter.
            return PlayerStyle(this@toPlayerStyle.id ?: -1, this@toPlayerStyle.name, this@toPlayerStyle.zipMd5, this@toPlayerStyle.zipUrl, type = this@toPlayerStyle.type, statusBarColor = this@toPlayerStyle.statusBarColor).apply {
                from = this@toPlayerStyle.from
            }
        }

        fun com.tencent.qqmusic.openapisdk.playerui.PlayerStyle.toPlayerStyleData(): PlayerStyleData {
            return PlayerStyleData(
                id = this@toPlayerStyleData.id,
                name = this@toPlayerStyleData.name,
                type = this@toPlayerStyleData.type,
                zipUrl = this@toPlayerStyleData.url,
                zipMd5 = this@toPlayerStyleData.md5,
                statusBarColor = this@toPlayerStyleData.statusBarColor
            ).apply {
                from = this@toPlayerStyleData.from
            }
        }
    }

    /**
     * Transient, so Gson neither writes nor reads it; the two converters copy it explicitly.
     */
    @Transient
    var from: Int = 0

    fun getOptionConfig(key: String): OptionConfig? {
        return diyConfig?.optionConfig?.get(key)
    }

    /**
     * Returns default when diyConfig, the entry or its value is missing or the value is empty, so
     * a stored "" yields default.
     */
    fun getOptionConfigValue(key: String, default: String): String {
        val value = diyConfig?.optionConfig?.get(key)?.value
        return if (value.isNullOrEmpty()) {
            default
        } else {
            value
        }
    }

    /**
     * A set styleConfig wins over the stored style, so changing style alone has no effect while
     * styleConfig is present.
     */
    fun getStyleType(): Int {
        return styleConfig?.style ?: style
    }

    fun setDiyStyleConfig(key: String, config: OptionConfig) {
        if (diyConfig == null) {
            diyConfig = DiyStyleConfig()
        }
        // Replaces any entry under the same key; nothing is stored if optionConfig is null.
        diyConfig?.optionConfig?.put(key, config)
    }

    fun setDiyStyleConfig(optionConfig: Map<String, OptionConfig>) {
        if (diyConfig == null) {
            diyConfig = DiyStyleConfig()
        }
        // Incoming entries override existing ones with the same keys.
        diyConfig?.optionConfig?.putAll(optionConfig)
    }
}
