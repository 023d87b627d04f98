package com.tencent.qqmusicwatch.download

import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadListener
import com.tencent.component.song.SongInfo

/** The song being downloaded: its id and quality, the bytes so far of the total, and its listener. */
class DownloadBean(
    val songId: Long,
    val quality: Int,
    var progress: Long,
    var total: Long,
    val songInfo: SongInfo,
    val listener: DownloadListener
)
