/*
 * Starts and stops running-mode music on the watch, either driven by the step sensor or by a fixed
 * running pace. In BPM mode a StepSensorBpmManager reports the step rate through
 * RunningBpmListener, which stores it here and forwards it to MusicListManager. Pace modes request
 * a list of folders, keep it in folderList, then play the songs of one folder picked at random.
 * The controller is a singleton, so all of this state is shared across calls.
 */
package com.tencent.qqmusicwatch.radio.runningradio

import android.content.Context
import android.hardware.SensorManager
import com.tencent.qqmusic.innovation.common.util.RandomUtil
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.cloud.FolderInfo
import com.tencent.qqmusicwatch.cloud.FolderSongLoader
import com.tencent.qqmusicwatch.player.MusicListManager

object RunningRadioController {

    const val TAG = "RunningRadioController"

    const val RUNNINGRADIO_TYPE_SLOW = 4 // 慢跑
    const val RUNNINGRADIO_TYPE_FAST = 1 // 快跑
    const val RUNNINGRADIO_TYPE_MIDDLE = 2 // 中跑
    const val RUNNINGRADIO_TYPE_PROFESSIONAL = 3 // 专业跑
    const val RUNNINGRADIO_TYPE_BPM = 0
    const val RUNNINGRADIO_TYPE_VERYFAST = 5 // 极快跑

    /**
     * Last step rate reported by the sensor; it stays 0 until the first update arrives.
     */
    var mCurrentBpm: Long = 0
    var mSensorManager: SensorManager? = null
    var mStepSensorBpmManager: StepSensorBpmManager? = null
    /**
     * Replaced on every loaded list and read only by playRunningRadioSongFolderRandom.
     */
    private var folderList: ArrayList<FolderInfo>? = null

    /**
     * Only BPM mode creates a sensor manager, so before any BPM start this call does nothing.
     */
    fun stopRunning() {
        mStepSensorBpmManager?.stop(mSensorManager)
    }

    class RunningBpmListener : BpmCallback {
        override fun onStart() {
            TODO("not implemented")
        }

        override fun onBpmUpdate(bpm: Long) {
            Logger.info(TAG, "updateBpm : $bpm")
            // Kept here and also pushed to MusicListManager, so playback can follow the runner's
            // step rate.
            mCurrentBpm = bpm
            MusicListManager.setCurrentBpm(bpm)
        }

        override fun onStop() {
            TODO("not implemented")
        }
    }

    fun startRunning(runningType: Int) {
        Logger.info(TAG, "startRunning : $runningType")
        // Each pace type maps to a fixed request code for the list protocol; any unlisted type
        // falls through to the empty else branch and starts nothing.
        when (runningType) {
            RUNNINGRADIO_TYPE_BPM -> {
                mStepSensorBpmManager = StepSensorBpmManager(RunningBpmListener())
                mSensorManager = MusicApplication.get().getSystemService(Context.SENSOR_SERVICE) as SensorManager
                mStepSensorBpmManager?.start(mSensorManager)
                RunningRecommendSongProtocol(0).startPlaying(3)
            }
            RUNNINGRADIO_TYPE_SLOW -> {
                startRunningByType(20004)
            }
            RUNNINGRADIO_TYPE_FAST -> {
                startRunningByType(20001)
            }
            RUNNINGRADIO_TYPE_MIDDLE -> {
                startRunningByType(20002)
            }
            RUNNINGRADIO_TYPE_PROFESSIONAL -> {
                startRunningByType(20003)
            }
            RUNNINGRADIO_TYPE_VERYFAST -> {
                startRunningByType(20005)
            }
            else -> {

            }
        }
    }

    fun startRunningByType(type: Int) {
        val listCallback = object : RunningRadioListProtocol.ListCallback {
            override fun onListLoaded(list: ArrayList<FolderInfo>?) {
                // 拿到列表后随机挑一个歌单播放
                folderList = list
                // Runs when the protocol returns, so playback begins asynchronously after
                // startRunningByType has already returned.
                playRunningRadioSongFolderRandom()
            }
        }
        val protocol = RunningRadioListProtocol()
        protocol.requestList(0, type, "", listCallback)
    }

    fun playRunningRadioSongFolderRandom() {
        // A null or empty list plays nothing and reports no error.
        folderList?.takeIf { it.isNotEmpty() }?.let {
            val folderInfo = it[RandomUtil.randomInt(0, it.size)]
            // Once the folder's songs load, playback starts from the first song.
            FolderSongLoader.loadFolderSongs(folderInfo, FolderSongLoader.defaultSource(), true, true, true, { recommendFolder: FolderInfo ->
                MusicListManager.playCurrentSongList(recommendFolder.songs, 0)
            })
        }

    }
}
