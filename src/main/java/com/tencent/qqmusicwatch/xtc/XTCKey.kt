package com.tencent.qqmusicwatch.xtc

/**
 * The broadcast actions and request codes of the watch's music notification: the notification's
 * buttons send these actions to NotificationMusicReceiver, which matches them by the functions.
 */
object XTCKey {
    const val REQUEST_CODE_FAVOUR = 2
    const val REQUEST_CODE_PLAY_STATE = 3
    const val REQUEST_CODE_NEXT = 4
    const val REQUEST_CODE_PREVIOUS = 5

    const val action_favour = "com.tencent.qqmusicwatch.notification.FAVOUR"
    const val action_play_state = "com.tencent.qqmusicwatch.notification.PLAY_STATE"
    const val action_next = "com.tencent.qqmusicwatch.notification.NEXT"
    const val action_previous = "com.tencent.qqmusicwatch.notification.PREVIOUS"
    private const val action_open_main = "com.tencent.qqmusicwatch.notification.OPEN_MAIN"

    fun openMainAction() = action_open_main

    fun playAction() = action_play_state

    fun nextAction() = action_next

    fun prevAction() = action_previous
}
