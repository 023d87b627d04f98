/*
 * Records first-buffer milestone times and rebuffering episodes for one player, and serialises
 * them into a JSON report. pushFirstBufferAction stores the time of each action relative to the
 * first ACTION_ON_PREPARE. onBufferStarted and onBufferEnded share bufferStartTime as a key,
 * recording the play position at the stall and how long it lasted. Each recording method returns
 * early unless the companion's cached flag is true; that flag is set to false on its first read.
 * getReportString does not check the flag.
 */
package com.tencent.qqmusic.mediaplayer.upstream

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicsdk.player.playermanager.APlayer

class PlayGranularDataReporter(private val mPlayer: APlayer) {
    companion object {
        /**
         * Shared by every reporter instance; null means the flag has not yet been decided.
         */
        private var isNeedReport: Boolean? = null

        fun ensureShouldReport() {
            shouldReport()
        }

        fun shouldReport(): Boolean {
            if (isNeedReport == null) {
                isNeedReport = false
                MLog.d(TAG, "needReport mIsNeedReport = $isNeedReport")
            }
            return isNeedReport ?: false
        }
        const val TAG = "PlayGranularDataReporter"
    }

    private var prepareTime = 0L
    private val firstBufferActionTimes = HashMap<FirstBufferAction, ArrayList<Long>>()
    private val secondBufferInfos = HashMap<Long, SecondBufferInfo>()

    private var bufferStartTime = 0L


    fun pushFirstBufferAction(action: FirstBufferAction) {
        if (!shouldReport()) return
        MLog.d(TAG, "pushFirstBufferAction action = $action")
        val time = System.currentTimeMillis()
        // Only the first prepare sets the baseline. Actions pushed before it are stored relative
        // to 0, which makes them absolute epoch millis. Example: prepare at 1000 and a later
        // action at 1350 store 0 and 350.
        if (action == FirstBufferAction.ACTION_ON_PREPARE && prepareTime == 0L) {
            prepareTime = time
        }

        // Each action keeps its own list, so repeated actions accumulate in order.
        if (!firstBufferActionTimes.contains(action)) {
            firstBufferActionTimes[action] = ArrayList()
        }
        firstBufferActionTimes[action]?.add(time - prepareTime)
    }

    fun onBufferStarted() {
        if (!shouldReport()) return
        MLog.d(TAG, "pushFirstBufferAction onBufferStarted")
        bufferStartTime = System.currentTimeMillis()

        // Keyed by start time, with -1 marking a buffer that has not ended. Two starts in the same
        // millisecond share one entry.
        secondBufferInfos[bufferStartTime] = SecondBufferInfo(
            mPlayer.getCurPlayTime(),
            -1
        )
    }

    fun onBufferEnded() {
        if (!shouldReport()) return
        MLog.d(TAG, "pushFirstBufferAction onBufferEnded")

        // Ignored until a buffer has started. If no entry exists for the key, one is created using
        // the current play time.
        if (bufferStartTime != 0L) {
            val bufferTime = System.currentTimeMillis() - bufferStartTime
            secondBufferInfos[bufferStartTime]?.apply {
                this.bufferTime = bufferTime
            } ?: run {
                secondBufferInfos[bufferStartTime] = SecondBufferInfo(
                    mPlayer.getCurPlayTime(),
                    bufferTime
                )
            }
        }

    }


    fun getReportString(): String {
        val firstBufferObject = JsonObject()
        // Loops over shallow copies, so keys added to the live maps do not disturb the iteration;
        // the lists inside are still shared. Each action is keyed by its ordinal as a string.
        for ((action, times) in firstBufferActionTimes.clone() as HashMap<FirstBufferAction, ArrayList<Long>>) {
            val timesArray = JsonArray()
            for (time in times) {
                timesArray.add(time)
            }
            firstBufferObject.add(action.ordinal.toString(), timesArray)
        }

        val secondBufferArray = JsonArray()
        for (info in (secondBufferInfos.clone()as HashMap<Long, SecondBufferInfo>).values) {
            // Produces entries such as "42000,-1" for an unfinished buffer. The order follows the
            // HashMap, not time.
            secondBufferArray.add(info.curTime.toString() + "," + info.bufferTime)
        }

        val reportObject = JsonObject().apply {
            add("firstBufferActions", firstBufferObject)
            add("secondBufferTimes", secondBufferArray)
        }

        MLog.i(TAG, "getReportString = $reportObject")
        return reportObject.toString()
    }


    /**
     * curTime is the value of getCurPlayTime when the stall began; bufferTime is the stall length
     * in milliseconds, or -1 while it is still open.
     */
    class SecondBufferInfo(var curTime: Long, var bufferTime: Long) {
        override fun toString(): String {
            return "curTime = $curTime bufferTime = $bufferTime"
        }
    }

    interface FirstBufferListener {
        fun onFirstBuffer(action: FirstBufferAction)
    }
}
