/*
 * Base class for player commands. A subclass supplies executeCommand, and execute runs it, logs
 * the result code and reports that code through MusicPlayerHelper when needNotifyOnError allows
 * it. Commands with the same name compare equal, except PREV and NEXT, which compare by instance.
 * shouldRetry sorts result codes into ones that may be retried and ones that may not.
 */
package com.tencent.qqmusic.qplayer.core.command

import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

abstract class IPlayerCommand(val commandName: String) {
    companion object {
        const val TAG = "IPlayerCommand"
        const val PLAY = "play" // 播放
        const val PLAY_POS = "playPos" // 播放位置
        const val PLAY_SONGS = "playSongs" // 播放歌曲
        const val NEXT = "next" // 下一首
        const val PREV = "prev" // 上一首
        const val STOP = "stop" // 停止
        const val PAUSE = "pause" // 暂停
        const val SET_PLAY_MODE = "setPlayMode" // 设置播放模式
        const val ADD_TO_NEXT = "addToNext" // 添加到下一首
        const val DELETE_SONG_LIST = "deleteSongList" // 删除歌曲列表
        const val CLEAR_PLAY_LIST = "clearPlayList" // 清空播放列表
        const val SET_CURRENT_PLAY_SONG_QUALITY = "setCurrentPlaySongQuality" // 设置当前播放歌曲音质
    }

    /**
     * For names in this list, equals and hashCode fall back to identity, so separate PREV or NEXT
     * instances never count as duplicates in sets or maps.
     */
    private val identityCommands = listOf(PREV, NEXT)
    /**
     * Set in milliseconds when the command is built, and shown in toString after the name.
     */
    val createTime = System.currentTimeMillis()

    fun needNotifyOnError(code: Int): Boolean {
        QLog.i(TAG, "needNotifyWhenExecuteCommandError $this, code = $code")
        // Code 0 never notifies. Code 21 is silenced only for PAUSE and 63 only for STOP, so PAUSE
        // with 21 gives false while PLAY with 21 gives true.
        return code != 0 &&
                (code != 21 || PAUSE != commandName) &&
                (code != 63 || STOP != commandName)
    }

    fun shouldRetry(code: Int): Boolean {
        // STOP never retries. Every other command retries only on 212, 10 or 63, so PLAY with 63
        // gives true and STOP with 63 gives false.
        return commandName != STOP && // 播放停止时不重试
                (code == 212 ||
                        code == 10 ||
                        code == 63)
    }

    abstract fun executeCommand(): Int

    fun execute(): Int {
        val result = executeCommand()
        QLog.e(TAG, "run command = $this result = $result")
        if (needNotifyOnError(result)) {
            MusicPlayerHelper.getInstance().notifyError(result)
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (identityCommands.contains(commandName)) {
            return super.equals(other)
        }
        // A null value or a value that is not an IPlayerCommand is unequal. hashCode follows the
        // same branch, so equal commands always share a hash.
        return (other as? IPlayerCommand)?.commandName == commandName
    }

    override fun hashCode(): Int {
        if (identityCommands.contains(commandName)) {
            return super.hashCode()
        }
        return commandName.hashCode()
    }

    override fun toString(): String {
        return "$commandName-$createTime"
    }
}
