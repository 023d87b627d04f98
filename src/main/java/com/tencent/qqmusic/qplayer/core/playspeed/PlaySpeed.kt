/*
 * Stores and reports playback speed in MMKV under one key per content type, keeping songs and long
 * audio apart. Setting a speed clamps it to 0.5–2.0, rounds it to one decimal, saves it and then
 * sends a command to the player service. Reading returns the stored value or 1.0. restorePlaySpeed
 * re-sends the command only when a non-default speed is stored.
 */
package com.tencent.qqmusic.qplayer.core.playspeed

import android.os.Bundle
import com.tencent.mmkv.MMKV
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicplayerprocess.util.IPlaySpeedInterface
import com.tencent.qqmusicsdk.protocol.SongInfomation
import java.util.Locale
import kotlin.LazyThreadSafetyMode

class PlaySpeed : IPlaySpeedInterface {
    /**
     * 360RA songs always get 1.0 whatever is stored; long-audio radio reads the LONG_AUDIO key,
     * and everything else reads the SONG key.
     */
    override fun getPlaySpeed(songInfomation: SongInfomation): Float {
        QLog.i(TAG, "getPlaySpeed songInfo version = ${songInfomation.version}")
        return if (songInfomation.is360RA()) {
            DEFAULT_SPEED
        } else if (songInfomation.isLongAudioRadio) {
            readPlaySpeed("LONG_AUDIO");
        } else {
            readPlaySpeed("SONG")
        }
    }


    /**
     * Returns 35 without sending anything when the player service is not open, 0 after the command
     * is sent, and 1 if sending throws. The command carries an empty Bundle, so the speed value is
     * not part of it.
     */
    fun openPlaySpeed(): Int {
        if (QQMusicServiceHelper.isPlayerServiceOpen() == false) {
            return 35
        }
        return try {
            QQMusicServiceHelper.getPlayerService().sendCommand("sfx.module.supersound.PlaySpeed", 0, Bundle())
            0
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/playspeed/PlaySpeed", "openPlaySpeed")
            QLog.e(TAG, "setPlaySpeed error e = " + e.message)
            1
        }
    }

    // 0.5 ~ 2.0 范围内步进0.1
    fun clampSpeed(speed: Float): Float {
        // For example, 0.3 becomes 0.5, 2.37 becomes 2.0, and 1.26 becomes 1.3.
        return speed.coerceIn(MIN_SPEED, MAX_SPEED).roundToOneDecimal()
    }

    // 保证值保留一位小数
    fun Float.roundToOneDecimal(): Float {
        // Locale.ROOT keeps the decimal separator a dot so toFloatOrNull can parse it back; if
        // parsing fails, the unrounded value is returned.
        return String.format(Locale.ROOT, "%.1f", this).toFloatOrNull() ?: this
    }

    // 获取当前播放速度
    fun readPlaySpeed(speedTypeName: String): Float {
        // Falls back to 1.0 when no value has been stored under that key.
        val curPlaySpeed = getPrefs().getFloat(buildPlaySpeedKey(speedTypeName), DEFAULT_SPEED)
        QLog.i(TAG, "getCurPlaySpeed curPlaySpeed = $curPlaySpeed, playSpeedTypeName = $speedTypeName")
        return curPlaySpeed
    }

    fun restorePlaySpeed() {
        val songPlaySpeed = readPlaySpeed("SONG")
        val longAudioPlaySpeed = readPlaySpeed("LONG_AUDIO")
        // openPlaySpeed() runs only inside the log message, so the command is sent only when at
        // least one stored speed is not 1.0.
        if (songPlaySpeed != DEFAULT_SPEED
            || longAudioPlaySpeed != DEFAULT_SPEED) {
            QLog.i(TAG, "restorePlaySpeedIfNeed songPlaySpeed = $songPlaySpeed, longAudioPlaySpeed = $longAudioPlaySpeed, ret = ${openPlaySpeed()}")
        }
    }

    // 设置播放速度
    fun setPlaySpeed(speed: Float, speedTypeName: String): Int {
        val playSpeed = clampSpeed(speed)
        // The clamped value is saved before the command is sent, so it stays stored even when the
        // return code is 35 or 1.
        getPrefs().putFloat(buildPlaySpeedKey(speedTypeName), playSpeed)
        val openPlaySpeedRet = openPlaySpeed()
        QLog.i(TAG, "setPlaySpeed speed = $speed, playSpeed = $playSpeed, playSpeedTypeName = $speedTypeName, openPlaySpeedRet = $openPlaySpeedRet")
        return openPlaySpeedRet
    }


    fun getPrefs() : MMKV {
        return SimpleMMKV.mmkv
    }

    /**
     * The type name is uppercased, so "song" and "SONG" both map to KEY_PLAY_SPEED_SONG.
     */
    fun buildPlaySpeedKey(speedTypeName: String) =
        "${playSpeedKeyPrefix}_${speedTypeName.uppercase(Locale.ROOT)}"

    companion object {
        const val TAG = "PlaySpeed"
        const val DEFAULT_SPEED = 1.0f

        // 设置播放速度
        const val MIN_SPEED = 0.5f
        const val MAX_SPEED = 2.0f

        // 播放速度设置存储
        const val playSpeedKeyPrefix = "KEY_PLAY_SPEED"

        /**
         * Created on first access under a lock, then shared by all callers of instance.
         */
        val instance: PlaySpeed by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PlaySpeed()
        }
    }

}
