/*
 * Passes initialization and SharedPreferences lookups straight to the SPBridge singleton with no
 * logic of its own, so any ordering between init and getSharedPreferences is whatever SPBridge
 * requires.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import android.content.SharedPreferences
import com.tencent.qqmusic.sharedfileaccessor.SPBridge

object SPBridgeProxy {

    fun init(context: Context) {
        SPBridge.getInstance().init(context)
    }

    fun getSharedPreferences(name: String, mode: Int): SharedPreferences {
        return SPBridge.getInstance().getSharedPreferences(name, mode)
    }
}
