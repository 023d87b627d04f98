/*
 * Builds one curve segment from a JSON object. It reads a start time, then intensity and sharpness
 * point lists parsed by MHUtils.parsePoints with different options. It then derives each list's
 * peak and the segment duration. parseJson fills this instance in place and returns it, so it can
 * be chained after construction.
 */
package com.tencent.qqmusic.openapisdk.playerui.data

import com.tencent.qqmusic.openapisdk.playerui.PlayerEffectLog
import com.tencent.qqmusic.openapisdk.playerui.utils.MHUtils

import org.json.JSONObject

import kotlin.math.max

class MHCurveItem {
    var time: Float = 0f
    /**
     * Stays at 0.1 when both lists are empty or parsing fails before duration is set.
     */
    var duration: Float = 0.1f
    var intensityList: List<MHPair> = mutableListOf()
    var sharpnessList: List<MHPair> = mutableListOf()
    var intensityPeak = 0f
    var sharpnessPeak = 0f

    fun parseJson(jsonString: String): MHCurveItem {
        // Created outside the try, so malformed JSON throws to the caller instead of being logged.
        val jsonObj = JSONObject(jsonString)
        try {
            time = jsonObj.getDouble("time").toFloat()
            intensityList = MHUtils.parsePoints(jsonObj.getString("intensity_control"), needComputeIntensity = true)
            sharpnessList = MHUtils.parsePoints(jsonObj.getString("sharpness_control"), needDeadBand = true)
            // Peak is the largest point value, or 0 for an empty list.
            intensityPeak = intensityList.maxByOrNull { it.value }?.value ?: 0f
            sharpnessPeak = sharpnessList.maxByOrNull { it.value }?.value ?: 0f
            //定义duration以所有点中的最大时间为准
            duration = max(intensityList.lastOrNull()?.time ?: duration, sharpnessList.lastOrNull()?.time ?: duration)
        } catch (e: Exception) {
            // A missing key is only logged; fields assigned before the failure keep their new
            // values.
            PlayerEffectLog.debug("MHCurveItem", e.message.toString())
        }
        return this
    }

    /**
     * Peaks are not included in the text.
     */
    override fun toString(): String {
        return "MHCurveItem(time=$time, duration=$duration, intensityList=$intensityList, sharpnessList=$sharpnessList)"
    }
}
