/*
 * Acts as the process-wide entry point for the vocal/accompaniment effect. Each setter packs one
 * or two keys from VocalAccomEffectBuilder into a Bundle and sends it with sendCommand to the
 * module named VocalAccomEffectBuilder.moduleName. The setters return false when no service is
 * available or a RemoteException is thrown. isVocalAccompanyOpened reads the enabled flag back
 * through getExtras. The ratio methods turn a scale on 0..160 into two mix weights, with 80 as the
 * midpoint; VocalAccomListenerImpl applies these weights to the native mixer.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom

import android.os.RemoteException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.MusicProcess
import java.util.concurrent.atomic.AtomicBoolean

class PlayerVocalAccompanyAdjustImpl {
    companion object {
        const val logTag = "IPlayerVocalAccompanyAdjustInterface"
        const val defaultScale = 140

        /**
         * SYNCHRONIZED mode creates the instance only once, even when several threads call
         * getInstance at the same time.
         */
        private val lazyInstance: Lazy<PlayerVocalAccompanyAdjustImpl> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                PlayerVocalAccompanyAdjustImpl()
            }

        fun getInstance() = lazyInstance.value
    }

    /**
     * Nothing in this class acts on this flag; it is only stored and read back through the two
     * accessors at the end.
     */
    private var pendingDisable = AtomicBoolean(false)

    /**
     * enable is always sent. The scale key is added only when vocalScale is non-null, so passing
     * null leaves the builder's current scale as it is.
     */
    fun setVocalAccompanyStatus(enable: Boolean, vocalScale: Int? = null): Boolean {
        val args = android.os.Bundle()
        args.putBoolean(VocalAccomEffectBuilder.keyVocalAccomEnabled, enable)
        vocalScale?.let {
            args.putInt(VocalAccomEffectBuilder.keyVocalScale, it)
        }
        return try {
            // When getService() yields null, the elvis block logs and its nested return false
            // exits the whole method. So the trailing true is reached only after sendCommand
            // returns without throwing.
            MusicProcess.getService()?.run {
                sendCommand(VocalAccomEffectBuilder.moduleName, 0, args)
            } ?: run {
                MLog.i(logTag, "setVocalAccompanyStatus error playEnv is null")
                return false
            }
            true
        } catch (e: RemoteException) {
            MethodCallLogger.logException(e,
                "com/tencent/qqmusicplayerprocess/audio/supersound/vocalaccom/PlayerVocalAccompanyAdjustImpl",
                "setVocalAccompanyStatus")
            MLog.i(logTag, "setVocalAccompanyStatus error = ${e.message}")
            false
        }
    }

    /**
     * Sends only the live scale key; the builder passes it straight to its current listener, if it
     * has one.
     */
    fun setVocalAccompanyVocalScale(vocalScale: Int): Boolean {
        val args = android.os.Bundle()
        args.putInt(VocalAccomEffectBuilder.keyVocalScale, vocalScale)
        return try {
            MusicProcess.getService()?.run {
                sendCommand(VocalAccomEffectBuilder.moduleName, 0, args)
            } ?: run {
                MLog.i(logTag, "setVocalAccompanyVocalScale error playEnv is null")
                return false
            }
            true
        } catch (e: RemoteException) {
            MethodCallLogger.logException(e,
                "com/tencent/qqmusicplayerprocess/audio/supersound/vocalaccom/PlayerVocalAccompanyAdjustImpl",
                "setVocalAccompanyVocalScale")
            MLog.i(logTag, "setVocalAccompanyVocalScale error = ${e.message}")
            false
        }
    }

    /**
     * Uses the default-scale key, which the builder only stores; it takes effect when the next
     * listener is created.
     */
    fun setDefaultVocalAccompanyVocalScale(vocalScale: Int): Boolean {
        val args = android.os.Bundle()
        args.putInt(VocalAccomEffectBuilder.keyDefaultVocalScale, vocalScale)
        return try {
            MusicProcess.getService()?.run {
                sendCommand(VocalAccomEffectBuilder.moduleName, 0, args)
            } ?: run {
                MLog.i(logTag, "setDefaultVocalAccompanyVocalScale error playEnv is null")
                return false
            }
            true
        } catch (e: RemoteException) {
            MethodCallLogger.logException(e,
                "com/tencent/qqmusicplayerprocess/audio/supersound/vocalaccom/PlayerVocalAccompanyAdjustImpl",
                "setDefaultVocalAccompanyVocalScale")
            MLog.i(logTag, "setDefaultVocalAccompanyVocalScale error = ${e.message}")
            false
        }
    }

    /**
     * Stays false when there is no service, when getExtras returns null or lacks the key, or when
     * a RemoteException is thrown.
     */
    fun isVocalAccompanyOpened(): Boolean {
        var status: Boolean = false
        try {
            MusicProcess.getService()?.also {
                val extras = it.getExtras(VocalAccomEffectBuilder.moduleName, 0)
                status = extras?.getBoolean(VocalAccomEffectBuilder.keyVocalAccomEnabled, false) ?: false
            }
        } catch (e: RemoteException) {
            MethodCallLogger.logException(e,
                "com/tencent/qqmusicplayerprocess/audio/supersound/vocalaccom/PlayerVocalAccompanyAdjustImpl",
                "isVocalAccompanyOpened")
            MLog.i(logTag, "isVocalAccompanyOpened error = ${e.message}")
        }
        return status
    }

    /**
     * 根据人声占比设置伴奏占比, 这样相加总人声的占比
     */
    fun getAccomRatio(vocalScale: Int): Float {
        // The accompaniment weight rises linearly up to the midpoint and is 1 from there on. For
        // example, 0 gives 0.0, 40 gives 40/80 = 0.5, and any value of 80 or more gives 1.0.
        return if (vocalScale < getMidScale()) {
            (vocalScale * 1.00f / getMidScale())
        } else {
            1.0f
        }
    }

    /**
     * 根据人声占比设置人声占比
     */
    fun getVocalRatio(vocalScale: Int): Float {
        // The vocal weight is 1 up to the midpoint and then falls linearly to 0 at the maximum.
        // For example, 120 gives 40/80 = 0.5, the default 140 gives 0.25, and 160 gives 0.
        // Together with getAccomRatio, at most one of the two weights is below 1.
        return if (vocalScale > getMidScale()) {
            (getMaxScale() - vocalScale) * 1.00f / (getMaxScale() - getMidScale())
        } else {
            1.0f
        }
    }

    fun getMidScale() = 80
    fun getMaxScale() = 160

    /**
     * Integer division truncates, so 140 and 159 both map to 7, and 160 maps to 8.
     */
    fun toStepIndex(vocalScale: Int): Int { return vocalScale / 20 }

    /**
     * The value is logged before it is stored.
     */
    fun setPendingDisable(disable: Boolean) {
        MLog.record(logTag, "setPendingDisable disable = $disable")
        pendingDisable.set(disable)
    }

    fun isPendingDisable() = pendingDisable.get()
}
