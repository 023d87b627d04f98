/*
 * Builds the notification the base repository asks for and keeps a watch-system music notification
 * in step with the player once the user has agreed to the privacy prompt. The constructor
 * registers the notification channel. The first buildNotification call after consent starts two
 * background collectors on the player's song and play-state flows. Each emission rebuilds a
 * MusicNotification with broadcast buttons and an activity tap target, marks it playing or paused,
 * and pushes the update.
 */
package com.tencent.qqmusicwatch.repo.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.service.NotificationBuilderApiLevel
import com.tencent.qqmusicplayerprocess.service.NotificationBuilderCreator
import com.tencent.qqmusicplayerprocess.service.NotificationChannelApiLevel
import com.tencent.qqmusicplayerprocess.service.NotificationChannelCreator
import com.tencent.qqmusicwatch.repo.R
import com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository
import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import com.tencent.qqmusicwatch.scope.WatchScope
import com.tencent.qqmusicwatch.xtc.XTCKey
import com.xtc.system.music.notification.MusicNotification

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class XTCNotificationRepository(
    val context: Context,
    val playerRepository: PlayerRepository
) : BaseNotificationRepository() {
    private val logTag = "XTCNotificationRepository"
    /**
     * Both classes are looked up by name on first use. A ClassNotFoundException surfaces inside
     * buildMusicNotification and is caught and logged by updateIsPlaying.
     */
    private val notificationReceiverClass: Class<*> by lazy {
        Class.forName("com.tencent.qqmusicwatch.notification.NotificationMusicReceiver")
    }
    private val mainActivityClass: Class<*> by lazy {
        Class.forName("com.tencent.qqmusicwatch.homepage.MainActivity")
    }
    /**
     * Caches consent only once it reads true, so a false result is re-read from storage on every
     * call.
     */
    private var privacyAgreed = false
    /**
     * Stays true until the collectors are launched, so they start once per instance.
     */
    private var songFlowPending = true

    init {
        createNotificationChannel()
    }

    /**
     * Returns null until consent is given. After that it returns a notification on the XTC channel
     * with nothing set on it here; the visible content comes from the MusicNotification updates.
     */
    override fun buildNotification(info: SongInfo?): Notification? {
        // 检查隐私协议
        if (!isPrivacyAgreed()) {
            return null
        }

        // 确保歌曲流被收集
        if (songFlowPending) {
            collectSongFlow()
            // Cleared right after launching so later calls do not stack more collectors on the
            // same flows.
            songFlowPending = false
        }

        // 创建 Notification.Builder
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationBuilderApiLevel.ensure()
            // The channel id must match the one registered in createNotificationChannel.
            NotificationBuilderCreator.create(UtilContext.getApp(), "channel_xtc_notification")
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(UtilContext.getApp())
        }

        return builder.build()
    }

    private fun collectSongFlow() {
        WatchScope.launchBG {
            val repository = this@XTCNotificationRepository
            // Two child coroutines let both a song change and a play-state change refresh the
            // notification. collectLatest drops an unfinished update when a newer value arrives.
            launch {
                playerRepository.songFlow.collectLatest { song ->
                    val isPlaying = repository.playerRepository.isPlaying
                    repository.updateIsPlaying(isPlaying, song)
                }
            }
            launch {
                playerRepository.playStateFlow.collectLatest {
                    val isPlaying = repository.playerRepository.isPlaying
                    // A play-state emission carries no song, so the current one is read from
                    // songFlow.value.
                    val song = playerRepository.songFlow.value
                    repository.updateIsPlaying(isPlaying, song)
                }
            }
        }
    }

    /**
     * Exceptions from building or posting are logged at info level and not rethrown, so one failed
     * update does not end the collector that called it.
     */
    private fun updateIsPlaying(isPlaying: Boolean, song: SongInfo?) {
        try {
            if (isPlaying) {
                buildMusicNotification(song)?.setPlaying()?.notifyUpdate()
            } else {
                buildMusicNotification(song)?.setPaused()?.notifyUpdate()
            }
        } catch (e: Exception) {
            MLog.i(logTag, "updateIsPlaying: " + e.message)
        }
    }

    private fun buildMusicNotification(song: SongInfo?): MusicNotification? {
        // With no song there is no update, and whatever notification was last posted stays as it
        // is.
        song ?: return null
        // Each button gets its own request code so the four broadcast PendingIntents stay
        // distinct. FLAG_UPDATE_CURRENT reuses a matching existing intent and replaces its extras.
        val notification = MusicNotification.Builder().setContext(context)
            .setLayout(R.layout.layout_music_notification)
            .setFavourIntent(R.id.iv_favour, PendingIntent.getBroadcast(context, XTCKey.REQUEST_CODE_FAVOUR, Intent(context, notificationReceiverClass).setAction(XTCKey.action_favour), PendingIntent.FLAG_UPDATE_CURRENT))
            .setPlayStateIntent(R.id.iv_play_state, PendingIntent.getBroadcast(context, XTCKey.REQUEST_CODE_PLAY_STATE, Intent(context, notificationReceiverClass).setAction(XTCKey.action_play_state), PendingIntent.FLAG_UPDATE_CURRENT))
            .setNextIntent(R.id.iv_next, PendingIntent.getBroadcast(context, XTCKey.REQUEST_CODE_NEXT, Intent(context, notificationReceiverClass).setAction(XTCKey.action_next), PendingIntent.FLAG_UPDATE_CURRENT))
            .setPreviousIntent(R.id.iv_previous, PendingIntent.getBroadcast(context, XTCKey.REQUEST_CODE_PREVIOUS, Intent(context, notificationReceiverClass).setAction(XTCKey.action_previous), PendingIntent.FLAG_UPDATE_CURRENT))
            .setPlayPauseIcons(com.xtc.system.music.notification.R.drawable.ic_play, com.xtc.system.music.notification.R.drawable.ic_pause)
            .setContentIntent(PendingIntent.getActivity(context, 1, Intent(context, mainActivityClass), PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        // Song details are applied after build, on the built notification.
        notification.setSongName(song.songName).setSingerName(song.singerName).setAlbumUrl(song.albumUrl)
        return notification
    }

    private fun createNotificationChannel() {
        // Channels exist only from Android O. Older versions use the builder without a channel in
        // buildNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            NotificationChannelApiLevel.ensure()
            // If this channel id already exists, the call does not change the channel's
            // importance.
            notificationManager.createNotificationChannel(NotificationChannelCreator.create("channel_xtc_notification", "新聊天消息", NotificationManager.IMPORTANCE_HIGH))
        }
    }

    private fun isPrivacyAgreed(): Boolean {
        if (!privacyAgreed) {
            // Reads the stored "privacy_dialog" flag, which is false when it was never written.
            privacyAgreed = SimpleMMKV.mmkv.getBoolean("privacy_dialog", false)
        }
        return privacyAgreed
    }
}
