/*
 * Turns one onset JSON object into a time, a beat Type and an amplitude, using an optional pattern
 * object to resolve labels that match no known drum name. Errors raised after the JSON is read are
 * logged and swallowed, so the item can come back only partly filled.
 */
package com.tencent.qqmusic.openapisdk.playerui.data

import com.tencent.qqmusic.openapisdk.playerui.PlayerEffectLog
import com.tencent.qqmusic.openapisdk.playerui.utils.MHUtils
import org.json.JSONObject

class MHOnSetItem {
    var time = 0.0
    var rawAmplitude = 0.0
    var amplitude = 0.0
    var type : Type = Type.UNKNOWN
    var customType = ""

    /**
     * 分析拍点数据
     * @param jsonString:
     * { "time": 0.5106666666666667, "type": "kick", "amplitude": 178.19 },
     * { "time": 1.2885011337868481, "type": "kick", "amplitude": 282.539 },
     */
    fun parseFromJson(jsonString:String,pattern: JSONObject?) : MHOnSetItem {
        // Built outside the try, so malformed JSON throws to the caller instead of being logged.
        val jo = JSONObject(jsonString)
        try {
            time = jo.getDouble("time")
            val typeString = jo.optString("type","")
            when(typeString){
                "snare" ->{
                    type = Type.SNARE
                }
                "kick" ->{
                    type = Type.KICK
                }
                "hihat" ->{
                    type = Type.HIHAT
                }
                else ->{
                    // The "tom" check runs first, so a label holding both "tom" and "rain" becomes
                    // KICK.
                    if(typeString.contains("tom")){
                        type = Type.KICK
                    }else if(typeString.contains("percussion") || typeString.contains("rain")){
                        type = Type.HIHAT
                    }else{
                        // 其它 可能是 #1 之类的 => 尝试解析一下pattern
                        if(pattern != null && pattern.has(typeString)){
                            // 拿到文本
                            customType = pattern.optString(typeString)
                            type = Type.CUSTOM
                        }else{
                            type = Type.UNKNOWN
                        }
                    }
                }
            }
            // A missing amplitude throws here, after time and type are already set, leaving both
            // amplitudes at 0.0.
            rawAmplitude = jo.getDouble("amplitude")
            // rawAmplitude keeps the JSON number, and only amplitude passes through
            // MHUtils.applyDeadband with 0.7.
            amplitude = MHUtils.applyDeadband(rawAmplitude, 0.7)
        }catch (e:java.lang.Exception){
            PlayerEffectLog.debug("MHOnSetItem",e.message ?: "parsFromJson error")
        }
        return this
    }

    override fun toString(): String {
        return "MHOnSetItem(time=$time, type=$type, amplitude=$amplitude)"
    }


}
