/*
 * Reports whether multichannel audio is supported, using the headset or the speaker depending on
 * connection state, by combining reflective capability probes with a check from the player
 * service. isXiaoMiSpecialHT chooses the route from the player service's online mode and the
 * BluetoothListener connection state, then calls the probes for that route. The capability probes
 * look up a platform class at runtime, so a device without it yields false. Each probe catches its
 * exceptions, logs them and falls back to false.
 */
package com.tencent.qqmusicsdk.player.mediaplayer

import android.content.Context
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.listener.BluetoothListener
import java.lang.reflect.InvocationTargetException

object IAHelper {
    const val TAG = "IAHelper"

    fun isSupported(): Boolean {
        return false
    }

    fun init(context: Context) {
    }

    /**
     * Delegates to the player service's special-need interface; any exception is logged and leaves
     * the result false, and the final value is logged on every call.
     */
    fun isHeadSetXiaomiByMMA(): Boolean {
        var isXiaomiHSByMMA = false
        try {
            isXiaomiHSByMMA = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isHeadSetXiaomiByMMA()
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "isHeadSetXiaomiByMMA")
            MLog.r(TAG, e.toString())
        }
        MLog.r(TAG, "isHeadSetXiaomiByMMA $isXiaomiHSByMMA")
        return isXiaomiHSByMMA
    }

    /**
     * MiEffectUtils.isHeadsetMultiChannelSupport
     */
    fun isHeadsetMultiChannelSupport(): Boolean {
        var re = false
        try {
            // The class is resolved at runtime, so where it is absent the ClassNotFoundException
            // handler leaves the result false.
            val c = Class.forName("android.media.audiofx.MiEffectUtils")
            val method = c.getMethod("isHeadsetMultiChannelSupport")
            // Invoke ignores its receiver for a static method, so passing the Class object is
            // enough; for a non-static target the call throws and is caught below.
            val res = method.invoke(c)
            // A null or non-Boolean result makes this cast throw, which the final Exception
            // handler catches.
            re = res as Boolean
        } catch (e: ClassNotFoundException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "isHeadsetMultiChannelSupport")
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "isHeadsetMultiChannelSupport")
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "isHeadsetMultiChannelSupport")
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "isHeadsetMultiChannelSupport")
            e.printStackTrace()
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "isHeadsetMultiChannelSupport")
            e.printStackTrace()
        }
        MLog.r(TAG, "isHeadsetMultiChannelSupport $re")
        return re
    }

    /**
     * Same reflective probe as isHeadsetMultiChannelSupport but for the speaker; the getter has no
     * backing field, so the lookup reruns on every read.
     */
    val isSpeakMultiChannelSupport: Boolean
        /**
         * MiEffectUtils.isSpeakMultiChannelSupport
         */
        get() {
            var re = false
            try {
                val c = Class.forName("android.media.audiofx.MiEffectUtils")
                val method = c.getMethod("isSpeakMultiChannelSupport")
                val res = method.invoke(c)
                re = res as Boolean
            } catch (e: ClassNotFoundException) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "isSpeakMultiChannelSupport")
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "isSpeakMultiChannelSupport")
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "isSpeakMultiChannelSupport")
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "isSpeakMultiChannelSupport")
                e.printStackTrace()
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "isSpeakMultiChannelSupport")
                e.printStackTrace()
            }
            MLog.r(TAG, "isSpeakMultiChannelSupport $re")
            return re
        }

    /**
     * 接有线或蓝牙耳机时检查耳机多声道与 MMA，否则检查扬声器多声道
     */
    fun isXiaoMiSpecialHT(): Boolean {
        try {
            // Online mode or a connected A2DP device selects the headset route; && short-circuits,
            // so the service MMA check runs only when the headset probe returns true.
            if (QQPlayerServiceNew.getPlayerServiceInterface().isOnlineMode() || BluetoothListener.getInstance().isA2dpConnected()) {
                return isHeadsetMultiChannelSupport() && isHeadSetXiaomiByMMA()
            } else if (BluetoothListener.getInstance().isHeadsetConnected()) {
                return isHeadsetMultiChannelSupport() && isHeadSetXiaomiByMMA()
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "isXiaoMiSpecialHT")
            MLog.r(TAG, e.toString())
        }

        // Reached when no headset condition holds or after an exception, e.g. online mode off and
        // nothing connected gives the speaker multichannel result.
        return isSpeakMultiChannelSupport
    }
}
