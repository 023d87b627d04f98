/*
 * Answers whether a play URI has a downloaded copy on disk. The URI is parsed into play arguments,
 * and their song id and type give the encrypted download path. The file counts only if that path
 * exists, and it is always reported as normal quality. Updates and cache requests are ignored.
 */
package com.tencent.qqmusicwatch.manager

import android.net.Uri
import com.tencent.blackkey.backend.frameworks.streaming.audio.PlayMediaLocalPathRepo
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.component.song.definition.SongQuality
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.download.DownloadManager
import com.tencent.qqmusicwatch.player.WatchAudioSchema
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.paradox.data.store.model.LocalFileInfo
import java.io.File

class LocalPlayPathManger : PlayMediaLocalPathRepo {

    override fun getLocalFileInfo(uri: Uri): LocalFileInfo? {
        val pm = WatchAudioSchema
            .createPlayArgs(MusicApplication.get(), uri, false)
        val path = DownloadManager.getDownloadNameEncrypt(pm.songId, pm.songTypeValue)
        // The result is null whenever the file is missing, so the caller has to fall back to
        // another source.
        return if (File(path).exists()) {
            LocalFileInfo(path, SongQuality.NORMAL.value)
        } else {
            null
        }
    }

    override fun update(data: Map<Uri, LocalFileInfo?>) {

    }

    override fun cache(list: List<PlayMediaInfo>) {

    }

    override fun onCreate(context: IModularContext) {
    }

    override fun onDestroy(context: IModularContext) {
    }

}
