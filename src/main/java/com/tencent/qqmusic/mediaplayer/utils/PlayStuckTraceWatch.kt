/*
 * Measures how long named playback steps take compared with the amount of PCM audio decoded, so
 * that stalls can be logged. Callers bracket each step with startTask and stopTask or
 * stopTaskWithStats. The stop call copies the live TraceTask from the name map, with its elapsed
 * time, into a record queue, and decode stops add the play time of the decoded bytes to a running
 * total. startNewRound turns that total into a whole-second round number and trims old records,
 * while endRound appends an EVENT_ONE_ROUND marker with the round's wall time. Once a second of
 * PCM is decoded and five seconds have passed since the last report, onPcmWritten posts a summary
 * of a queue copy to a Handler and clears both collections.
 */
package com.tencent.qqmusic.mediaplayer.utils

import android.os.Handler
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure
import com.tencent.qqmusic.mediaplayer.util.Logger
import java.util.LinkedHashMap
import java.util.LinkedList

class PlayStuckTraceWatch {
    /**
     * 任务名称和任务信息
     */
    private val mTraceTaskMap = HashMap<String, TraceTask>()
    /**
     * 任务列表，这里仅仅是记录只是执行耗时操作的task，还有一个ONE_ROUND任务
     */
    private val mTraceTaskRecordQueue = LinkedList<TraceTask>()

    /**
     * 解码PCM数据的时间，解码器解码后的PCM数据，代表着解码出来的PCM数据要播放这么长的时间
     */
    private var mTotalDecodePcmTime = 0f

    /**
     * 累计写入的PCM数据大小
     */
    private var mTotalPcmBytes = 0

    /**
     * 当前轮数，按已解码PCM时长(秒)计算
     */
    private var mCurRoundNumber: Long = 0

    /**
     * 当前轮开始时间
     */
    private var mCurRoundStartTime: Long = 0

    /**
     * Wall-clock time of the last report posted by onPcmWritten; starting at zero lets the first
     * eligible write report at once.
     */
    private var mLastReportTime: Long = 0

    /**
     * 单任务记录最大值 超过这个值，每个任务的计数都会打印出来，调试用
     */
    private var mTooManyTasks = false

    /**
     * 解码器解码流数据输出的数据PCM格式解析
     */
    private var mSampleRate: Long = 0
    private var mChannelCount = 0
    private var mBitePerSample = 0

    /**
     * AudioTrack写入的数据格式解析
     */
    private var mOutSampleRate: Long = 0
    private var mOutChannelCount = 0
    private var mOutBytePerSample = 0

    /**
     * 输出数据是否是浮点数
     */
    private var mOutPutUseFloat = false

    /**
     * 是否使能这个卡音检测
     */
    private var mEnable = false

    /**
     * Used both for the live per-name entry and for queued records; roundNumber is the round in
     * which the task started, and runTime is filled in only on the stop copy.
     */
    data class TraceTask(
        val taskName: String = "",
        var startTime: Long = 0,
        var roundNumber: Long = 0,
        var runTime: Long = 0,
        var decodedPcmInBytes: Long = 0,
        var writeBufferSize: Long = 0
    )

    companion object {
        private const val TAG = "PlayStuckTraceWatch"

        /**
         * Crossing this size in either collection only switches on verbose logging through
         * mTooManyTasks; nothing is dropped.
         */
        private const val MAX_TASK_COUNT = 50000

        /**
         * 任务事件名
         */
        const val EVENT_ONE_ROUND = "event_one_round"
        const val EVENT_DECODE = "event_decode"
        const val EVENT_WRITE = "event_write"
        const val EVENT_CHECK_STATE = "event_check_state"
        const val EVENT_AUDIO_EFFECT = "event_audio_effect"

        private const val STUCK_THRESHOLD_MS = 3000
        private const val MIN_PCM_TIME_MS = 1000 * 1

        /**
         * 1个roundNumber代表1000ms的解码PCM数据
         */
        private const val ROUND_MS = 1000

        /**
         * Minimum gap in milliseconds between two reports from onPcmWritten.
         */
        private const val REPORT_INTERVAL_MS = 1000 * 5
    }

    /**
     * Called after each append to the record queue; the flag latches, so once it is set the size
     * checks are skipped.
     */
    fun checkTooManyTasks() {
        if (mTooManyTasks) {
            return
        }
        if (mTraceTaskMap.size > MAX_TASK_COUNT || mTraceTaskRecordQueue.size > MAX_TASK_COUNT) {
            mTooManyTasks = true
        }
    }

    /**
     * Returns the existing entry or inserts a new one, so each name maps to exactly one mutable
     * TraceTask until clearTasks empties the map.
     */
    fun getOrCreateTask(taskName: String): TraceTask {
        var task = mTraceTaskMap[taskName]
        if (task != null) {
            return task
        }
        task = TraceTask(
            taskName = taskName,
            startTime = currentTimeMillis(),
            roundNumber = currentTimeMillis()
        )
        mTraceTaskMap[taskName] = task
        return task
    }

    fun elapsedTime(startTime: Long, endTime: Long): Long {
        return endTime - startTime
    }

    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    fun setEnabled(enable: Boolean) {
        Logger.info(TAG, "setEnable, enable = $enable")
        mEnable = enable
    }

    /**
     * 设置解码输出的PCM数据格式
     */
    fun setDecodeDataFormat(sampleRate: Long, channelCount: Int, bytePerSample: Int) {
        Logger.info(
            TAG,
            "setDecodeDataFormat, sampleRate = $sampleRate, channelCount = $channelCount, bytePerSample = $bytePerSample"
        )
        // On a non-positive value the previous format is kept and tracing is switched off; a later
        // setEnabled(true) turns it back on regardless.
        if (sampleRate <= 0 || channelCount <= 0 || bytePerSample <= 0) {
            mEnable = false
            return
        }
        mSampleRate = sampleRate
        mChannelCount = channelCount
        mBitePerSample = bytePerSample
    }

    /**
     * 设置写入播放设备的数据格式
     */
    fun setOutputDataFormat(sampleRate: Long, channelCount: Int, bytePerSample: Int, outPutUseFloat: Boolean) {
        Logger.info(
            TAG,
            "setOutputDataFormat, sampleRate = $sampleRate" + ", channelCount = " + channelCount + ", bytePerSample = " +
                    bytePerSample + ", useFloat = " + outPutUseFloat
        )
        // Same check as the decode format: on failure the previous output format stays and tracing
        // is switched off.
        if (sampleRate <= 0 || channelCount <= 0 || bytePerSample <= 0) {
            mEnable = false
            return
        }
        mOutSampleRate = sampleRate
        mOutChannelCount = channelCount
        mOutBytePerSample = bytePerSample
        mOutPutUseFloat = outPutUseFloat
    }

    /**
     * 开始一个任务
     */
    fun startTask(taskName: String) {
        if (!mEnable) {
            return
        }
        // Restarting a name before stopping it overwrites the live entry, which moves its start
        // time forward, so only one span is recorded.
        val task = getOrCreateTask(taskName)
        task.startTime = currentTimeMillis()
        // Tags the task with the round current at its start; logUnderrun later groups records by
        // this value.
        task.roundNumber = mCurRoundNumber
        task.decodedPcmInBytes = 0
        task.writeBufferSize = 0
        task.runTime = 0
        if (AudioPlayerConfigure.enablePrintPlayStuckTrackWatchEachTask()) {
            Logger.info(TAG, "startTime trackTask = $task")
        }
    }

    /**
     * 结束一个任务
     * 1-结束是计算结束点与开始点的耗时差，推入任务队列
     * 2-解码方式，增加解码数据耗时
     */
    fun stopTask(taskName: String) {
        stopTaskWithStats(taskName, 0, 0)
    }

    /**
     * 结束一个任务,打印使用
     * 1-结束是计算结束点与开始点的耗时差，推入任务队列
     * 2-解码方式，增加解码数据耗时
     */
    fun stopTaskWithStats(taskName: String, decodedPcmInBytes: Long, writeBufferSize: Long) {
        if (!mEnable) {
            return
        }
        // A stop with no prior start for this name records nothing but still runs the decode
        // accounting below.
        val task = mTraceTaskMap[taskName]
        task?.let {
            // The copy's runTime is the wall time since the last startTask for this name.
            val resultTask = task.copy(
                runTime = elapsedTime(it.startTime, currentTimeMillis()),
                roundNumber = it.roundNumber,
                decodedPcmInBytes = decodedPcmInBytes,
                writeBufferSize = writeBufferSize
            )
            mTraceTaskRecordQueue.add(resultTask)
            if (AudioPlayerConfigure.enablePrintPlayStuckTrackWatchEachTask()) {
                Logger.info(TAG, "stopTime trackTask = $resultTask")
            }
        }
        checkTooManyTasks()

        //解码任务的解码数据要计算对应的播放时长
        when (taskName) {
            // Only decode stops grow the PCM total: for example, 176400 bytes at 44100 Hz, 2
            // channels and 2 bytes per sample add 1000 ms.
            EVENT_DECODE -> {
                //PCMwrite任务，不需要特别计算时间，实际时间以PCM的时间为准
                mTotalDecodePcmTime += calcDecodePcmTime(decodedPcmInBytes)
            }
        }

        if (mTooManyTasks || AudioPlayerConfigure.enablePrintPlayStuckTrackWatchEachTask()) {
            Logger.info(
                TAG,
                "stopTime taskName = $taskName decodedPcmInBytes = $decodedPcmInBytes writeBufferSize = $writeBufferSize mTotalDecodePcmTime = $mTotalDecodePcmTime"
            )
            Logger.info(
                TAG,
                "stopTime mTraceTaskMap.size = ${mTraceTaskMap.size} mTraceTaskRecordQueue.size = ${mTraceTaskRecordQueue.size}"
            )
        }
    }

    /**
     * 计算解码数据对应的播放时长(ms)
     */
    private fun calcDecodePcmTime(decodedPcmInBytes: Long): Float {
        // Bytes divided by bytes per second, times 1000, gives milliseconds; it returns 0 until
        // setDecodeDataFormat has stored a valid format, so earlier decodes add nothing.
        return if (mSampleRate != 0L && mChannelCount != 0 && mBitePerSample != 0) {
            (decodedPcmInBytes * 1000f) / (mSampleRate * mChannelCount * mBitePerSample)
        } else {
            0f
        }
    }

    /**
     * 计算写入数据对应的播放时长(ms)
     */
    private fun calcWritePcmTime(writeBufferSize: Long): Long {
        // Integer division drops fractions: 1000 bytes at 48000 Hz, 2 channels and 2 bytes gives
        // 1000000 / 192000 = 5 ms.
        return if (mOutSampleRate == 0L || mOutChannelCount == 0 || mOutBytePerSample == 0) {
            0
        } else if (mOutPutUseFloat) {
            writeBufferSize * 1000 / (mOutSampleRate * mOutChannelCount)
        } else {
            writeBufferSize * 1000 / (mOutSampleRate * mOutChannelCount * mOutBytePerSample)
        }
    }

    /**
     * 开始新的一轮，按已解码PCM时长更新轮数，并清理过期任务
     */
    fun startNewRound() {
        if (!mEnable) {
            return
        }
        mCurRoundStartTime = currentTimeMillis()

        // 按已解码PCM时长计算目标轮数
        val targetRoundNumber = (mTotalDecodePcmTime.toLong() / ROUND_MS)
        if (mTooManyTasks || AudioPlayerConfigure.enablePrintPlayStuckTrackWatchEachTask()) {
            Logger.info(
                TAG,
                "startNewRound mTotalDecodePcmTime = $mTotalDecodePcmTime targetRoundNumber = $targetRoundNumber mCurRoundNumber = $mCurRoundNumber"
            )
            Logger.info(
                TAG,
                "startNewRound mTraceTaskMap.size = ${mTraceTaskMap.size} mTraceTaskRecordQueue.size = ${mTraceTaskRecordQueue.size}"
            )
        }
        // The round only moves forward, and records are trimmed only when it does, so repeated
        // calls within the same second do no cleanup.
        if (mCurRoundNumber < targetRoundNumber) {
            mCurRoundNumber = targetRoundNumber
            clearInvalidTasks()
        }
    }

    /**
     * 清理队列头部轮数比当前轮数早3轮以上的任务
     */
    private fun clearInvalidTasks() {
        if (mTooManyTasks) {
            Logger.info(
                TAG,
                "clearInvalidTask enter mCurRoundNumber = $mCurRoundNumber mTraceTaskMap.size = ${mTraceTaskMap.size} mTraceTaskRecordQueue.size = ${mTraceTaskRecordQueue.size}"
            )
        }
        val iterator = mTraceTaskRecordQueue.iterator()
        while (iterator.hasNext()) {
            val traceTask = iterator.next()
            //保留最近3轮内的任务
            if (traceTask.roundNumber + 3 >= mCurRoundNumber) {
                break
            } else {
                iterator.remove()
            }
        }
        if (mTooManyTasks) {
            Logger.info(
                TAG,
                "clearInvalidTask exit mTraceTaskMap.size = ${mTraceTaskMap.size} mTraceTaskRecordQueue.size = ${mTraceTaskRecordQueue.size}"
            )
        }
    }

    fun endRound() {
        if (!mEnable) {
            return
        }
        // Built fresh rather than taken from the map, so round markers never enter mTraceTaskMap;
        // runTime is the wall time since the last startNewRound.
        val taskTask = TraceTask(
            taskName = EVENT_ONE_ROUND,
            startTime = 0,
            roundNumber = mCurRoundNumber,
            runTime = elapsedTime(mCurRoundStartTime, currentTimeMillis()),
            decodedPcmInBytes = 0,
            writeBufferSize = 0
        )
        if (AudioPlayerConfigure.enablePrintPlayStuckTrackWatchEachTask()) {
            Logger.info(TAG, "endRound trackTask = $taskTask")
        }
        mTraceTaskRecordQueue.add(taskTask)
        checkTooManyTasks()
        if (mTooManyTasks) {
            Logger.info(TAG, "endRound mCurRoundNumber = $mCurRoundNumber")
            Logger.info(
                TAG,
                "endRound mTraceTaskMap.size = ${mTraceTaskMap.size} mTraceTaskRecordQueue.size = ${mTraceTaskRecordQueue.size}"
            )
        }
    }

    fun onPcmWritten(size: Int, handler: Handler) {
        // Returns before counting, so writes made before one second of PCM is decoded are left out
        // of getTotalPcmBytes.
        if (mTotalDecodePcmTime < MIN_PCM_TIME_MS) {
            Logger.error(TAG, "mTotalPcmTime = $mTotalDecodePcmTime < 1s")
            return
        }
        mTotalPcmBytes += size
        val curTime = currentTimeMillis()
        // Bytes are counted even while tracing is off, but reporting and clearing happen only when
        // it is enabled and more than five seconds have passed.
        if (mEnable && (curTime - mLastReportTime > REPORT_INTERVAL_MS)) {
            mLastReportTime = curTime
            postReport(handler)
            // The report still sees the records because postReport copies the queue first;
            // clearing here starts the next window empty.
            reset()
        }
    }

    fun postReport(handler: Handler) {
        if (!mEnable) {
            return
        }
        // Snapshot taken on the calling thread, so the posted block never reads the live queue
        // that reset clears.
        val taskQueue = LinkedList<TraceTask>()
        taskQueue.addAll(mTraceTaskRecordQueue)
        handler.post {
            // 每次处理并移除队列开头的一轮任务
            for (i in 0 until 4) {
                logUnderrun(taskQueue)
            }
        }
    }

    fun reset() {
        if (!mEnable) {
            return
        }
        clearTasks()
    }

    fun clearTasks() {
        if (!mEnable) {
            return
        }
        mTraceTaskMap.clear()
        mTraceTaskRecordQueue.clear()
    }

    /**
     * 统计队列开头一轮中各任务的耗时并打印
     */
    private fun logUnderrun(taskQueue: LinkedList<TraceTask>) {
        // Walks the head of the copy, summing marker times of any round plus decode bytes, write
        // bytes and per-name run times for the first round seen, and removes each record it reads.
        // It stops at the first non-marker record from another round and leaves that record for
        // the next call.
        if (taskQueue.isEmpty()) {
            return
        }
        var startRoundNumber: Long = 0
        var roundTotalTime: Long = 0
        var decodePcmTimeBytes: Long = 0
        var writePcmTimeBytes: Long = 0
        val taskTotalTime = LinkedHashMap<String, Long>()
        val iterator = taskQueue.iterator()
        while (iterator.hasNext()) {
            val taskInfo: TraceTask? = iterator.next()
            if (taskInfo == null) {
                iterator.remove()
                break
            }
            // Zero doubles as "not yet set", so while records carry round 0 the next record's
            // round is adopted in turn.
            if (startRoundNumber == 0L) {
                startRoundNumber = taskInfo.roundNumber
            }
            if (taskInfo.taskName == EVENT_ONE_ROUND) {
                roundTotalTime += taskInfo.runTime
            } else if (taskInfo.taskName == EVENT_DECODE && taskInfo.roundNumber == startRoundNumber) {
                decodePcmTimeBytes += taskInfo.decodedPcmInBytes
            } else if (taskInfo.taskName == EVENT_WRITE && taskInfo.roundNumber == startRoundNumber) {
                writePcmTimeBytes += taskInfo.writeBufferSize
            }
            if (taskInfo.taskName != EVENT_ONE_ROUND) {
                if (taskInfo.roundNumber != startRoundNumber) {
                    break
                }
                val totalTasksTime = with(taskTotalTime) { getOrDefault(taskInfo.taskName, 0L) }
                taskTotalTime[taskInfo.taskName] = totalTasksTime + taskInfo.runTime
            }
            iterator.remove()
        }

        val decodePcmTimeMs = calcDecodePcmTime(decodePcmTimeBytes)
        val writePcmTimeMs = calcWritePcmTime(writePcmTimeBytes)

        // With no marker in the group there is no round time to divide by, so only a zero total is
        // logged.
        if (roundTotalTime == 0L) {
            Logger.info(TAG, "[underrun]  totalTime = 0ms")
            return
        }

        val iSummary = taskTotalTime.entries.iterator()
        val closeReason = StringBuilder()
        while (iSummary.hasNext()) {
            val entry = iSummary.next()
            // Share of round time: 300 ms of decode in a 1200 ms round prints 25.0%.
            closeReason.append(
                "\n[" + entry.key + "] run " + entry.value + " ms, " + 100.0f * entry.value / roundTotalTime +
                        "% of total time"
            )
        }
        Logger.info(
            TAG,
            "[underrun] totalTime = $roundTotalTime ms, decodePcmTimeBytes = $decodePcmTimeBytes, decodePcmTime = $decodePcmTimeMs ms, writePcmTime = $writePcmTimeMs" +
                    ", every task time: $closeReason"
        )
    }

    /**
     * Counts only the bytes accepted by onPcmWritten; clearTasks does not reset it.
     */
    fun getTotalPcmBytes(): Int {
        return mTotalPcmBytes
    }

    fun isTooManyTasks(): Boolean {
        return mTooManyTasks
    }

}
