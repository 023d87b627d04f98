/*
 * Handles notification broadcasts by matching the intent action against the XTCKey action strings,
 * then opens the main screen or calls the injected next, previous or play use case. An action that
 * matches none of them is only logged.
 */
package com.tencent.qqmusicwatch.notification

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlayActionInvokeUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlayNextInvokeUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlayPrevInvokeUseCase
import com.tencent.qqmusicwatch.ActivityRouter
import com.tencent.qqmusicwatch.xtc.XTCKey
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class NotificationMusicReceiver : Hilt_NotificationMusicReceiver() {

    companion object {

        const val TAG = "NotificationMusicReceiver"
    }

    @Inject
    lateinit var playActionInvoke: PlayActionInvokeUseCase

    @Inject
    lateinit var next: PlayNextInvokeUseCase

    @Inject
    lateinit var prev: PlayPrevInvokeUseCase

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt-generated base injects the lateinit use cases in this call, so it must run
        // before any of them is invoked.
        super.onReceive(context, intent)
        val action = intent.action
        MLog.f(TAG, "onReceive:action=$action")
        // Each XTCKey value is compared by equality in order, and only the first match runs.
        when (action) {
            XTCKey.openMainAction() -> ActivityRouter.startActivityByKey(ActivityRouter.ActivityKey.Main)
            XTCKey.nextAction() -> next()
            XTCKey.prevAction() -> prev()
            XTCKey.playAction() -> playActionInvoke()
        }

    }

}
