/*
 * Keeps the last play position as an int in a private SharedPreferences file named "watch", which
 * is opened when the object is first used.
 */
package com.tencent.qqmusicwatch.utils

import android.content.Context
import android.content.SharedPreferences
import com.tencent.qqmusicwatch.MusicApplication

object WatchPreferences {
    private const val playPositionKey = "play_position"
    private const val downloadHistoryKey = "download_history"
    private val sp: SharedPreferences = MusicApplication.get().getSharedPreferences("watch", Context.MODE_PRIVATE)

    fun getPlayPosition(): Int {
        // Returns 0 when nothing is saved.
        return sp.getInt(playPositionKey, 0)
    }

    fun savePlayPosition(position: Int) {
        // apply writes asynchronously without blocking the caller.
        sp.edit().putInt(playPositionKey, position).apply()
    }


}
