/*
 * Describes an equalizer preset as an ordered map from band to gain, compared by name and gains,
 * never by id. The companion presets CLOSE and CUSTOM fill the ten BAND_LIST keys.
 * updateCustomEqualizerItem overwrites the shared CUSTOM map in place and returns it, so every
 * holder of CUSTOM sees the new gains.
 */
package com.tencent.qqmusic.openapisdk.model

import android.text.TextUtils

/**
 * 均衡器item
 */
data class EqualizerItem(
    val id: Int,
    val name: String,
    val map: LinkedHashMap<String, Float>
) {
    /**
     *  仅比较各频段的均衡器值
     */
    private fun equalsOnlyEqValue(item: EqualizerItem): Boolean {
        // The size check plus a lookup for each key makes the comparison ignore order; a key that
        // item lacks returns null and fails the match.
        if (item.map.size != map.size) {
            return false
        }
        var areEquals = true
        map.keys.forEach { key ->
            if (item.map[key] != map[key]) {
                areEquals = false
            }
        }
        return areEquals
    }

    /**
     * 不一定是同一对象，名称非空且相同、对应的均衡器值相同就为相同对象
     */
    override fun equals(other: Any?): Boolean {
        // id is ignored, and an empty name makes an item unequal even to itself.
        return (other is EqualizerItem &&
                !TextUtils.isEmpty(name) &&
                (name == other.name) &&
                equalsOnlyEqValue(other))
    }

    fun floatArrayEQ(): FloatArray {
        // Gains come out in the map's insertion order, which for the presets follows BAND_LIST.
        return map.values.toFloatArray()
    }

    fun intArrayEQ(): IntArray {
        return floatArrayEQ().toList().map {
            // toInt truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
            it.toInt()
        }.toIntArray()
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    companion object {
        val BAND_LIST = arrayListOf("32", "62", "125", "250", "500", "1k", "2k", "4k", "8k", "16k")

        val CLOSE = EqualizerItem(0, "关闭", LinkedHashMap<String, Float>().apply {
            BAND_LIST.forEach {
                this[it] = 0F
            }
        })

        private val DEFAULT_CUSTOM_FLOAT_ARRAY = floatArrayOf(
            0F,
            0F,
            0F,
            0F,
            0F,
            0F,
            0F,
            0F,
            0F,
            0F
        )

        val CUSTOM = EqualizerItem(10000, "自定义", LinkedHashMap<String, Float>().apply {
            DEFAULT_CUSTOM_FLOAT_ARRAY.forEachIndexed { index: Int, fl: Float ->
                this[BAND_LIST[index]] = fl
            }
        })

        /**
         * * 更新一下自定义均衡器
         */
        fun updateCustomEqualizerItem(floatArray: FloatArray): EqualizerItem {
            // Clearing first removes keys left from an earlier update.
            CUSTOM.map.clear()
            // The array index picks the band name, so more than ten values throw and fewer leave
            // the upper bands absent.
            floatArray.forEachIndexed { index: Int, fl: Float ->
                CUSTOM.map[BAND_LIST[index]] = fl
            }
            return CUSTOM
        }

        /**
         * * 更新一下自定义均衡器
         */
        fun updateCustomEqualizerItem(intArray: IntArray): EqualizerItem {
            return updateCustomEqualizerItem(intArray.toList().map {
                it.toFloat()
            }.toFloatArray())
        }
    }
}
