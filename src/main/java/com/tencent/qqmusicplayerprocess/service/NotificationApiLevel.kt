package com.tencent.qqmusicplayerprocess.service

import android.app.Notification
import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

/** Guards the notification builder calls that need Android 8 (channels). */
object NotificationBuilderApiLevel {
    @JvmStatic
    fun ensure() {
        check(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { "Notification channels need API 26, have ${Build.VERSION.SDK_INT}" }
    }
}

/** Makes a notification builder posting to the given channel (Android 8+). */
@RequiresApi(Build.VERSION_CODES.O)
object NotificationBuilderCreator {
    @JvmStatic
    fun create(context: Context, channelId: String): Notification.Builder = Notification.Builder(context, channelId)
}

/** Guards the notification channel calls that need Android 8. */
object NotificationChannelApiLevel {
    @JvmStatic
    fun ensure() {
        check(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { "Notification channels need API 26, have ${Build.VERSION.SDK_INT}" }
    }
}

/** Makes a notification channel (Android 8+). */
@RequiresApi(Build.VERSION_CODES.O)
object NotificationChannelCreator {
    @JvmStatic
    fun create(id: String, name: CharSequence, importance: Int): NotificationChannel = NotificationChannel(id, name, importance)
}
