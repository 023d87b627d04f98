/*
 * Keeps one process-wide copy of the music stream's maximum, minimum and current volume and pushes
 * changes to registered listeners. initMonitor must run first: it caches the AudioManager, reads
 * the limits and current level, and registers a receiver for the volume-changed broadcast. Later
 * calls do nothing until release unregisters that receiver. On each broadcast for the music
 * stream, the receiver re-reads the level and, under the read lock, calls every listener with the
 * limits, the level and a normalized value. Listeners are added and removed under the write lock,
 * and each new listener is called right away with the cached values.
 */
package com.tencent.qqmusic.mediaplayer.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import com.tencent.qqmusic.mediaplayer.util.Logger
import java.util.ArrayList
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * 系统流音量监听工具-单例模式
 * 1-只监听STREAM_MUSIC，SDK版本>=28时才读取最小音量
 *
 */
object SystemStreamMusicVolumeMonitor {
    private const val TAG = "SystemStreamMusicVolumeMonitor"
    private const val ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION"
    private const val EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"

    interface StreamMusicVolumeListener {
        fun onStreamVolumeChanged(maxVolume: Int, minVolume: Int, curVolume: Int, normalizedVolume: Float)
    }

    /**
     * Defaults used until initMonitor reads the real limits; the minimum stays 0 below API level
     * 28.
     */
    private var streamMusicMaxVolume: Int = 100
    private var streamMusicMinVolume: Int = 0
    /**
     * Holds -1 whenever querySystemStreamVolume runs without a cached AudioManager.
     */
    private var streamMusicCurVolume: Int = 0

    /**
     * Read by release, which does not take the monitor that initMonitor holds.
     */
    @Volatile
    private var initialized: Boolean = false

    /**
     * 读写锁，适用于写少读多的场景
     */
    private val volumeLock = ReentrantReadWriteLock()

    /**
     * 流音量变化监听列表
     */
    private val listeners = ArrayList<StreamMusicVolumeListener>()

    /**
     * 流音量变化接收器
     */
    private var volumeChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logger.info(TAG, "onReceive action = $action")
            when (action) {
                ACTION_VOLUME_CHANGED -> {
                    // A failure reading the extra falls back to -1, which never equals
                    // STREAM_MUSIC, so that broadcast is ignored.
                    val stream = try {
                        intent.getIntExtra(
                            EXTRA_VOLUME_STREAM_TYPE,
                            -1
                        )
                    } catch (e: Throwable) {
                        Logger.error(TAG, "onReceive get stream failed, e = $e")
                        -1
                    }
                    if (stream == AudioManager.STREAM_MUSIC) {
                        // 更新当前音量
                        streamMusicCurVolume = querySystemStreamVolume()
                        //通知监听者
                        try {
                            // Holding the read lock keeps add and remove, which take the write
                            // lock, from changing the list during iteration.
                            volumeLock.readLock().lock()
                            val normalizedVolume = calculateNormalizedVolume()
                            Logger.info(
                                TAG,
                                "ACTION_VOLUME_CHANGE mStreamMusicMaxVolume = " + streamMusicMaxVolume +
                                        " mStreamMusicMinVolume = " + streamMusicMinVolume + " mStreamMusicCurVolume = " +
                                        streamMusicCurVolume + " normalizedVolume = " + normalizedVolume
                            )
                            for (listener in listeners) {
                                listener.onStreamVolumeChanged(
                                    streamMusicMaxVolume,
                                    streamMusicMinVolume,
                                    streamMusicCurVolume,
                                    normalizedVolume
                                )
                            }
                        } finally {
                            volumeLock.readLock().unlock()
                        }
                    }
                }

                else -> {
                }
            }
        }
    }

    private var audioManager: AudioManager? = null

    fun addVolumeListener(listener: StreamMusicVolumeListener) {
        try {
            volumeLock.writeLock().lock()
            // Duplicates are ignored, so a listener already present gets no extra callback.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
                val normalizedVolume = calculateNormalizedVolume()
                Logger.info(
                    TAG,
                    "addVolumeListener mStreamMusicMaxVolume = " + streamMusicMaxVolume + " mStreamMusicMinVolume = " +
                            streamMusicMinVolume + " mStreamMusicCurVolume = " + streamMusicCurVolume +
                            " normalizedVolume = " + normalizedVolume
                )
                // The immediate callback gives a new listener the cached state without waiting for
                // a broadcast.
                listener.onStreamVolumeChanged(
                    streamMusicMaxVolume, streamMusicMinVolume, streamMusicCurVolume, normalizedVolume
                )
            }
        } finally {
            volumeLock.writeLock().unlock()
        }
    }

    fun removeVolumeListener(listener: StreamMusicVolumeListener) {
        try {
            volumeLock.writeLock().lock()
            if (listeners.contains(listener)) {
                listeners.remove(listener)
            }
        } finally {
            volumeLock.writeLock().unlock()
        }

    }

    fun setSystemStreamVolume(volume: Int) {
        // Maps a 0-100 percentage onto the device range with integer math: with min 0 and max 15,
        // a volume of 50 gives 750 / 100 = 7. It does nothing before initMonitor caches the
        // AudioManager.
        audioManager?.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            streamMusicMinVolume + (streamMusicMaxVolume - streamMusicMinVolume) * volume / 100,
            AudioManager.FLAG_SHOW_UI
        )
    }

    private fun querySystemStreamVolume(): Int {
        return audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: -1
    }

    @Synchronized
    fun initMonitor(context: Context) {
        // Together with @Synchronized, only the first call registers the receiver; later calls
        // return until release clears the flag.
        if (initialized) {
            return
        }
        initialized = true
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager = manager
        streamMusicMaxVolume = try {
            manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        } catch (e: Exception) {
            Logger.error(TAG, "init getStreamMaxVolume e = $e")
            // Falls back to the same 100 used as the field default.
            100
        }
        if (Build.VERSION.SDK_INT >= 28) {
            streamMusicMinVolume = manager.getStreamMinVolume(AudioManager.STREAM_MUSIC)
        }
        streamMusicCurVolume = querySystemStreamVolume()
        Logger.info(
            TAG, "initMonitor mStreamMusicMaxVolume = " + streamMusicMaxVolume + " mStreamMusicMinVolume = " +
                    streamMusicMinVolume + " mStreamMusicCurVolume = " + streamMusicCurVolume
        )
        val filter = IntentFilter()
        filter.addAction(ACTION_VOLUME_CHANGED)
        context.registerReceiver(volumeChangeReceiver, filter)
    }

    fun release(context: Context) {
        if (initialized) {
            // Unregisters only when initMonitor has run; the cached AudioManager and the listener
            // list are kept.
            context.unregisterReceiver(volumeChangeReceiver)
            initialized = false
        }
    }

    /**
     * 计算当前音量在系统音量区间的比例值
     */
    private fun calculateNormalizedVolume(): Float {
        // With min 0, max 15 and current 6 this gives 6 / 15 = 0.4; an empty or inverted range
        // reports 1.0.
        return if (streamMusicMaxVolume > streamMusicMinVolume) {
            (streamMusicCurVolume - streamMusicMinVolume) / ((streamMusicMaxVolume - streamMusicMinVolume) * 1.0f)
        } else {
            1.0f
        }
    }


}
