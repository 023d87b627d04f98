/*
 * Routes receiver registration, broadcasts and unregistration either through the in-process
 * LocalBroadcastManager or through the Context, choosing by QQMusicConfigNew.isCrossfadeEnabled at
 * each call. Every method first replaces a null context with UtilContext.getContext(). Because the
 * choice is made anew each time, unregisterReceiver only reaches the manager a receiver was added
 * to if the flag keeps its value between registration and removal.
 */
package com.tencent.qqmusicsdk.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew

/**
 * 本地广播发送接收工具类
 */
object BroadcastUtils {
    const val TAG = "BroadcastUtils"
    /**
     * Passed as flags to the three-argument Context.registerReceiver on SDK 33 and above; the
     * values match Context's own constants of these names.
     */
    const val RECEIVER_EXPORTED = 2
    const val RECEIVER_NOT_EXPORTED = 4
    fun registerReceiver(
        context: Context?,
        receiver: BroadcastReceiver,
        intentFilter: IntentFilter,
        flags: Int
    ) {
        var context = context
        if (context == null) {
            // If UtilContext also returns null, the !! below throws NullPointerException.
            context = UtilContext.getContext()
        }
        // On the local path the flags argument is dropped, because LocalBroadcastManager takes
        // none.
        if (QQMusicConfigNew.isCrossfadeEnabled) {
            LocalBroadcastManager.getInstance(context!!).registerReceiver(receiver, intentFilter)
        } else {
            registerGlobalReceiver(context, receiver, intentFilter, flags)
        }
    }

    fun registerGlobalReceiver(
        context: Context?,
        receiver: BroadcastReceiver,
        intentFilter: IntentFilter,
        flags: Int
    ) {
        var context = context
        if (context == null) {
            context = UtilContext.getContext()
        }
        // SDK 33 added the registerReceiver overload that takes export flags; older versions get
        // only the receiver and filter, so flags have no effect there.
        if (Build.VERSION.SDK_INT >= 33) {
            context!!.registerReceiver(receiver, intentFilter, flags)
        } else {
            context!!.registerReceiver(receiver, intentFilter)
        }
    }

    fun sendBroadcast(context: Context?, intent: Intent) {
        var context = context
        if (context == null) {
            context = UtilContext.getContext()
        }
        if (QQMusicConfigNew.isCrossfadeEnabled) {
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
        } else {
            context!!.sendBroadcast(intent)
        }
    }

    /**
     * 发送当前包内广播
     */
    fun sendBroadcastToPackage(context: Context?, intent: Intent) {
        var context = context
        if (context == null) {
            context = UtilContext.getContext()
        }
        if (QQMusicConfigNew.isCrossfadeEnabled) {
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
        } else {
            // Pinning the intent to this app's package keeps the global broadcast within the app,
            // and it changes the caller's Intent object. The local path needs no package, since
            // local broadcasts stay in the process.
            intent.setPackage(context!!.getPackageName())
            context.sendBroadcast(intent)
        }
    }

    fun unregisterReceiver(context: Context?, receiver: BroadcastReceiver) {
        var context = context
        if (context == null) {
            context = UtilContext.getContext()
        }
        if (QQMusicConfigNew.isCrossfadeEnabled) {
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(receiver)
        } else {
            context!!.unregisterReceiver(receiver)
        }
    }
}
