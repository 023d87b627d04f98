/*
 * Runs UI playback commands one at a time on a single dedicated thread, spaced at least 550 ms
 * apart. pushCommand and submitCommand only launch a coroutine that prunes the queue, appends the
 * command and starts loopPlayCommand, so their 0 means "scheduled", and real failures surface
 * through notifyPlayerCommandRet. loopPlayCommand drains playerCommandList while isRunning blocks
 * a second drain, and nothing runs until the service is connected or already open. After a
 * successful pause, a delayed check and onPlayStateChange both read lastPlayerCommand and
 * lastExecuteTime to report a pause that did not hold.
 */
package com.tencent.qqmusic.qplayer.core.command

import android.os.SystemClock
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * 边车模式界面控制指令协程下发器
 */
object PlayerCommandDispatcher : CoroutineScope {
    private const val TAG = "PlayerCommonDispatcher"

    /**
     * 指令执行间隔时间
     */
    private const val COMMAND_INTERVAL_MS = 550L

    /**
     * 协程任务出现异常时的处理
     */
    private val exceptionHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Clearing the flag lets the next submission start a fresh loop; otherwise a failed
            // loop would leave isRunning true and every later loopPlayCommand would return early.
            isRunning = false
            QLog.error(TAG, "launchPlay failed", exception)
        }
    }

    /**
     * 每次获取都生成新的SupervisorJob并附带异常处理
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    /**
     * 有效指令最大数量
     */
    private const val MAX_QUEUE_SIZE = 3

    /**
     * 判断循环指令任务是否正在执行
     */
    private var isRunning = false

    /**
     * 等待执行的指令队列
     */
    private val playerCommandList = ArrayList<IPlayerCommand>()

    /**
     * 服务连接状态
     */
    private var isServiceConnected = false

    /**
     * 上次执行的指令名称
     */
    var lastPlayerCommand =  ""

    /**
     * pause指令结果检查任务
     */
    var pauseCheckJob: Job? = null

    /**
     * 上次执行指令时间
     */
    var lastExecuteTime = 0L

    /**
     * 插播型指令下发时从队列中移除的播放类指令名称
     */
    val PLAY_COMMAND_NAMES: Array<String> = arrayOf("play", "next", "prev", "playPos")

    /**
     * 在指令线程启动协程
     */
    private fun launchPlay(block: suspend CoroutineScope.() -> Unit): Job {
        // Every coroutine runs on scope's single-thread dispatcher, so queue edits never run in
        // parallel, though they interleave at each delay; the SupervisorJob keeps one failed child
        // from cancelling the rest.
        return scope.launch {
            block()
        }
    }

    /**
     * 下发指令
     */
    fun pushCommand(commandName: String, callback: () -> Int): Int {
        return submitCommand(object : IPlayerCommand(commandName) {
            override fun executeCommand(): Int {
                return callback()
            }
        })
    }

    /**
     * 检查指令队列是否可执行
     */
    private fun canExecuteCommand(command: IPlayerCommand?): Boolean {
        // Checked after the head was already removed, so it counts only commands waiting behind
        // it: with four queued, three remain, 3 < 3 fails and the head is dropped unless it is
        // playSongs.
        return playerCommandList.size < MAX_QUEUE_SIZE || command?.commandName == "playSongs"
    }

    /**
     * 检查两条指令是否时间间隔太短
     */
    private suspend fun checkCommandExecuteTimeInterval() {
        // Waits out the rest of the gap: a command 200 ms ago gives 350 ms, while lastExecuteTime
        // still 0 gives a negative value and no wait.
        val needWaitTime = COMMAND_INTERVAL_MS - (SystemClock.elapsedRealtime() - lastExecuteTime)
        if (needWaitTime > 0) {
            QLog.debug(TAG, "checkCommandExecuteTimeInterval needWaitTime = $needWaitTime")
            // The cap keeps the wait within one interval even if lastExecuteTime lies ahead of the
            // current clock.
            delay(needWaitTime.coerceAtMost(COMMAND_INTERVAL_MS))
        }
    }

    /**
     * 检查指令是否执行成功
     */
    private fun checkCommandResultIfNeed(commandName: String?) {
        when (commandName) {
            "pause" -> {
                // Only the newest pause is checked; a pending earlier check is cancelled so it
                // cannot report as well.
                pauseCheckJob?.cancel()
                pauseCheckJob = launchPlay {
                    delay(COMMAND_INTERVAL_MS)
                    // onPlayStateChange clears this name once it has reported, and any later
                    // command replaces it, so this reports only if neither happened within the
                    // interval.
                    if (lastPlayerCommand == "pause") {
                        val state = MusicPlayerHelper.getInstance().playState
                        if (PlayStateHelper.isPlayingForUI(state)) {
                            QLog.info(TAG, "checkCommandResultIfNeed fail now state = $state")
                            // The play state minus 1000 is the error code, matching
                            // onPlayStateChange.
                            notifyPlayerCommandRet(state - 1000, "pause")
                        } else {
                            QLog.info(TAG, "checkCommandResultIfNeed success now is pause")
                        }
                    }
                }
            }
        }
    }

    /**
     * 上报指令执行结果
     */
    private fun notifyPlayerCommandRet(ret: Int, command: String?) {
        val startTime = System.currentTimeMillis()
        val methodId = MethodIDGenerator.nextId()
        // The code and command name reach listeners only as arguments of this logged exit record;
        // the duration is about zero because nothing runs between the two clock reads.
        MethodCallLogger.logMethodExit(
            VoidReturn.instance,
            "com/tencent/qqmusic/qplayer/core/command/PlayerCommandDispatcher",
            "notifyPlayerCommandRet",
            arrayOf<Any?>(ret, command),
            System.currentTimeMillis() - startTime,
            startTime,
            methodId,
            null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlayerCommandErrorLogic")
        )
    }

    /**
     * 添加指令
     */
    private fun addCommand(command: IPlayerCommand) {
        // Duplicates are found by IPlayerCommand equality; an equal command moves to the tail
        // instead of being queued twice.
        if (playerCommandList.contains(command)) {
            QLog.info(TAG, "pushCommand contains and remove command = $command")
            playerCommandList.remove(command)
        }
        playerCommandList.add(command)
    }

    /**
     * 是不是插播型命令
     */
    private fun isInterruptingCommand(command: IPlayerCommand): Boolean {
        return command.commandName == "pause" || command.commandName == "stop" || command.commandName == "playSongs"
    }

    /**
     * 循环执行指令
     */
    private suspend fun loopPlayCommand() {
        // Either flag suffices; otherwise the command stays queued until onServiceConnected starts
        // the loop.
        if (!isServiceConnected && !QQMusicServiceHelper.isPlayerServiceOpen()) {
            QLog.warn(TAG, "loopPlayCommand isServiceConnected = false")
            return
        }
        // A loop suspended in delay still owns the queue and will reach the command just added; a
        // second loop would interleave with it and break the spacing.
        if (isRunning) {
            QLog.debug(TAG, "loopPlayCommand isRunning")
            return
        }
        if (playerCommandList.isEmpty()) {
            QLog.debug(TAG, "loopPlayCommand playerCommandList is empty")
            return
        }
        while (true) {
            if (playerCommandList.isEmpty()) {
                isRunning = false
                QLog.info(TAG, "loopPlayCommand end")
                break
            }
            isRunning = true
            // Removed before canExecuteCommand, so a skipped command is dropped, not kept for
            // later.
            val command = getFirstCommand()
            var res = 0
            val isCanExecuteCommand = canExecuteCommand(command)
            if (isCanExecuteCommand) {
                lastPlayerCommand = command?.commandName ?: ""
                checkCommandExecuteTimeInterval()
                QLog.info(TAG, "loopPlayCommand execute command = $command")
                res = command?.execute() ?: 0
            } else {
                QLog.debug(TAG, "loopPlayCommand ignore command = $command")
            }
            // Set even for a skipped command, so the next executed command still waits a full
            // interval from here.
            lastExecuteTime = SystemClock.elapsedRealtime()
            var retryRes = res
            // retryRes is only logged; the report below depends on the first result res.
            if (command?.shouldRetry(res) == true) {
                QLog.info(TAG, "loopPlayCommand isFrequentlyError")
                delay(COMMAND_INTERVAL_MS)
                retryRes = command.execute()
            }
            if (res != 0) {
                notifyPlayerCommandRet(res, command?.commandName)
                QLog.warn(TAG, "loopPlayCommand ret = $res, retryRet = $retryRes")
            } else {
                checkCommandResultIfNeed(command?.commandName)
            }
            // Skipped commands bypass this pause, so a backlog shrinks quickly until fewer than
            // three wait.
            if (playerCommandList.isNotEmpty() && isCanExecuteCommand) {
                QLog.warn(TAG, "loopPlayCommand mPlayerCommandList isNotEmpty, delay execute next command")
                delay(COMMAND_INTERVAL_MS)
            }
        }
    }

    /**
     * 播放器状态回调和pause指令修正
     */
    fun onPlayStateChange(state: Int) {
        QLog.info(TAG, "onPlayStateChange state = $state")
        // Playing right after a pause command means the pause did not hold; clearing the name also
        // stops the delayed check from reporting the same failure.
        if (PlayStateHelper.isPlayingForUI(state) && "pause" == lastPlayerCommand) {
            QLog.debug(TAG, "onPlayStateChange reset lastPlayerCommand")
            lastPlayerCommand = ""
            // Playing 300 ms after the pause reports state - 1000; at 800 ms nothing is reported.
            if (SystemClock.elapsedRealtime() - lastExecuteTime <= COMMAND_INTERVAL_MS) {
                notifyPlayerCommandRet(state - 1000, "pause")
            }
        }
    }

    /**
     * Marks the service connected on the command thread and drains whatever was queued before the
     * connection.
     */
    fun onServiceConnected() {
        launchPlay {
            QLog.info(TAG, "onServiceConnected")
            isServiceConnected = true
            loopPlayCommand()
        }
    }

    /**
     * 获取第一个指令（并移出队列）
     */
    private fun getFirstCommand(): IPlayerCommand? {
        return if (playerCommandList.isEmpty()) null else playerCommandList.removeAt(0)
    }

    /**
     * 如果是插播型指令，移除队列中的播放类指令
     */
    private fun removePlayCommandIfNeed(command: IPlayerCommand) {
        if (isInterruptingCommand(command)) {
            val commandName = command.commandName
            QLog.info(
                TAG,
                "removePlayCommandIfNeed before remove play command = $commandName, playCommandList size = ${playerCommandList.size}"
            )
            val newList: MutableList<IPlayerCommand> = ArrayList()
            // Filters into a new list instead of removing during iteration, which the ArrayList
            // iterator would reject.
            for (previousCommand in playerCommandList) {
                // Matching is by name only; other commands keep their order, and the interrupting
                // command itself is appended afterward by addCommand.
                if (!PLAY_COMMAND_NAMES.contains(previousCommand.commandName)) {
                    newList.add(previousCommand)
                }
            }
            playerCommandList.clear()
            playerCommandList.addAll(newList)
            QLog.info(
                TAG,
                "removePlayCommandIfNeed after remove playCommandList size = ${playerCommandList.size}"
            )
        }
    }

    /**
     * 异步把命令下发给协程管理流程
     */
    fun submitCommand(command: IPlayerCommand): Int {
        // Pruning and adding run without suspending on the command thread, so no other submission
        // can change the list between them.
        launchPlay {
            QLog.info(TAG, "pushCommand = $command, mPlayerCommandList.size = ${playerCommandList.size}")
            removePlayCommandIfNeed(command)
            addCommand(command)
            loopPlayCommand()
        }
        return 0
    }

    /**
     * Built once at initialization, so the coroutineContext getter is read only here and scope
     * keeps that single SupervisorJob with exceptionHandler; being declared last, it is created
     * after exceptionHandler exists.
     */
    private val scope =
        this + Executors
            .newSingleThreadExecutor { r: Runnable -> Thread(r, "edge-play-control-thread") }
            .asCoroutineDispatcher()
}
