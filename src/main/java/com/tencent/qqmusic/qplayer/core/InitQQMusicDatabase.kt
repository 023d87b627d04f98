/*
 * Calls getDatabaseWithContext only for its side effect and discards the returned value.
 */
package com.tencent.qqmusic.qplayer.core

import android.content.Context
import com.tencent.qqmusiccommon.room.QQMusicDatabase

internal suspend fun initQQMusicDatabase(context: Context) {
    QQMusicDatabase.getDatabaseWithContext(context)
}
