package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusiccommon.room.QQMusicDatabase
import com.tencent.qqmusiccommon.room.dao.DownloadDao

// Supplies the download DAO from the shared database instance.
object DownloadDaoInitializer : () -> DownloadDao {

    /**
     * Nothing is kept here; each call goes back to QQMusicDatabase.getInstance().
     */
    override fun invoke(): DownloadDao {
        return QQMusicDatabase.getDatabase().downloadDao
    }

}
