/*
 * Turns captured audio-effect events into debug output, and does so only in debug mode.
 * handleFunction reads five positional call parameters: a play-list name, a step, a result
 * message, a Bundle and an optional SoundEffectItem. Results beginning with "false" are logged and
 * reported as warnings. It then passes the Bundle and the step to insightMessage, which builds a
 * titled key/value entry from the Bundle's KEY_TYPE, may show a custom toast, and then adds or
 * removes that entry on ConsolePrinter. The monitored return value is always passed back
 * unchanged.
 */
package com.tencent.qqmusic.playerinsight.method

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.insight.IAudioEffectExecuteLogic
import com.tencent.qqmusic.playerinsight.R
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class AudioEffectExecuteLogic : IAudioEffectExecuteLogic {

    companion object {
        private const val TAG = "AudioEffectExecuteLogic"
    }

    /**
     * handleFunction passes its step value as retMsg here. Only the exact strings
     * "onExecuteAudioEffect" (put) and "onAudioEffectStopped" (remove by title) change the
     * console. Every other value, and every KEY_TYPE not handled below, leaves the console
     * untouched.
     */
    private fun insightMessage(param: Bundle, soundEffectItem: SoundEffectItem?, retMsg: String?) {
        val type = param.getString("KEY_TYPE", "")
        val isStoppedEvent = retMsg == "onAudioEffectStopped"
        val isExecuteEvent = retMsg == "onExecuteAudioEffect"
        val info: Pair<String, java.util.LinkedHashMap<String, String>>? =
            if (type == "AudioListenerImpl" && soundEffectItem != null) {
                // A missing key reads as -1. Such a missing id or type matches only if the item's
                // own sdkId or sdkType is also -1, and otherwise produces the mismatch text.
                val effectType = param.getInt("effect_type", -1)
                val id = param.getInt("effect_id", -1)
                val map = linkedMapOf(
                    "音效" to if (soundEffectItem.sdkId == id && soundEffectItem.sdkType == effectType) {
                        "当前生效音效：${soundEffectItem.name}"
                    } else {
                        "当前生效的音效与设置的音效不匹配"
                    }
                )
                "银河音效已生效" to map
            } else if (type == "SuperSoundGalaxyAEPFileEffect") {
                val map = linkedMapOf<String, String>()
                val stringBuilder = StringBuilder()

                // Bundle.getString returns the "" default for missing keys and for non-String
                // values, so numeric extras appear as empty strings.
                param.keySet().forEach { key ->
                    val value = param.getString(key, "")
                    map[key] = value
                    // Keys beginning with KEY_ stay in the console map but are left out of the
                    // toast text. For example, effect:on gives the toast line "effect:on".
                    if (!key.startsWith("KEY_")) {
                        stringBuilder.append("$key:$value\n")
                    }
                }
                // The toast inflates the insight_toast layout inside AppScope.launchUI. It shows
                // one key:value line per non-KEY_ entry.
                if (SDKInsight.config.showAudioEffectToast) {
                    AppScope.launchUI {
                        val application: Application = UtilContext.getApp()
                        val toast = Toast(UtilContext.getApp())
                        toast.duration = Toast.LENGTH_LONG
                        val view: View =
                            LayoutInflater.from(application).inflate(R.layout.insight_toast, null)
                        val textView = view.findViewById<TextView>(R.id.toast_text)
                        textView.text = stringBuilder.toString()
                        toast.view = view
                        toast.show()
                    }
                }
                "全景声已生效" to map
            } else {
                null
            }
        info?.let {
            when {
                isStoppedEvent -> {
                    ConsolePrinter.removeMessage(it.first)
                }
                isExecuteEvent -> {
                    ConsolePrinter.putMessage(it.first, it.second)
                }
                else -> {}
            }
        }
    }

    override fun handleFunction(data: MethodCallData?, returnObj: Any?): Any? {
        // Outside debug mode the call is passed straight through, and no parameter is read.
        if (!SDKInsight.config.isDebugMode) {
            return returnObj
        }
        // A null data or params list gives placeholder strings, an empty Bundle and a null effect
        // item. In that case insightMessage finds an empty KEY_TYPE and does nothing.
        val musicPlayList =
            data?.params?.get(0) as? String
                ?: "insight-null-name"
        val step = data?.params?.get(1) as? String ?: "insight-null-step"
        val retMsg = data?.params?.get(2) as? String ?: "insight-null-retMsg"
        val param = data?.params?.get(3) as? Bundle ?: Bundle.EMPTY
        val soundEffectItem = data?.params?.get(4) as? SoundEffectItem

        val msg =
            "onAudioEffectEventChange step >>> $step for $musicPlayList param >> $param retMsg >>> $retMsg"
        // Example: a retMsg of "false:load" writes a debug log and a W-level console line, and
        // sends an "audio-effect" report with str1 set to the play list, str2 to the retMsg and
        // str3 to the step. Any other prefix skips all three.
        if (retMsg.startsWith("false")) {
            ConsolePrinter.logDebug("AudioEffectDebug ", msg)
            ConsolePrinter.logMessage("AudioEffectDebug ", msg, InsightLevel.W)
            BaseInsightReport("audio-effect", level = InsightLevel.W).apply {
                putString("str1", musicPlayList)
                putString("str2", retMsg)
                putString("str3", step)
            }.report()
        }
        insightMessage(param, soundEffectItem, step)
        return returnObj
    }
}
