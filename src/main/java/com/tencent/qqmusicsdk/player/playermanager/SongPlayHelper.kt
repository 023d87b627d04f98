package com.tencent.qqmusicsdk.player.playermanager

import com.tencent.config.FileConfig
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog

/**
 * Help methods about playing song.
 */
object SongPlayHelper {
    private const val TAG = "SongPlayHelper"

    /**
     * 判断给定的 [SongInfomation] 是否可以使用 URL 备份。
     *
     * 此函数会根据歌曲的 URL 和某些特定条件判断该歌曲是否可以使用备份 URL。
     * 如果满足以下条件之一，则不能使用备份 URL：
     * - URL 文件名是 .mgg 或 .mflac 文件。
     * - URL 文件名以 .tk 结尾。
     * - 歌曲的格式是 360RA 格式。
     *
     * @param song 要检查的 [SongInfomation] 实例，表示当前歌曲的信息。
     * @return 返回一个布尔值：
     * - `true` 如果歌曲的 URL 可以使用备份 URL；
     * - `false` 如果歌曲的 URL 不可用作备份。
     */
    @JvmStatic
    fun canUseUrlBackup(song: SongInfomation): Boolean {
        // The file name and the decision are logged together, so a refused backup can be traced to
        // the exclusion that caused it.
        val fileName = Util4File.getUrlFileName(song.url)

        // The .tk check is case-sensitive, so a name ending in ".TK" passes it.
        val canUse = !FileConfig.isMggOrMflac(fileName) &&
            !fileName!!.endsWith(".tk") &&
            !song.is360RA()

        SDKLog.i(TAG, "fileName: $fileName canUseUrlBackUp:${canUse}")
        return canUse
    }
}
