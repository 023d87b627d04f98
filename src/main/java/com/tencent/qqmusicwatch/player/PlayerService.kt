/*
 * Runs playback as a bound Android service. onBind puts the service in the foreground with a media
 * notification and returns an IPlayerInterface binder. The binder's openUri replaces the single
 * WatchAudioPlayer, and its other calls drive or query whichever player is current. One shared
 * PlayerListener sends player errors and state changes to PlaybackEventLogger and VoiceManager,
 * and it rebuilds the notification on each state change. Event-bus events refresh the notification
 * when a song is played and rebroadcast the play state as a sticky intent, and onDestroy removes
 * the notification.
 */
package com.tencent.qqmusicwatch.player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import com.tencent.ai.tvs.tvsinterface.IMediaPlayerListener
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.ProviderRegistry
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.QQMusicSource
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.qqmusicwatch.IPlayerInterface
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.event.EventBusUtil
import com.tencent.qqmusicwatch.event.PlaySongEvent
import com.tencent.qqmusicwatch.event.PlayStateChangeEvent
import com.tencent.qqmusicwatch.ui.PlayMainActivity
import com.tencent.qqmusicwatch.ui.QQMusicSourceFactory
import com.tencent.qqmusicwatch.voice.VoiceManager
import dordara.wave.PlaybackException
import dordara.wave.PlayerListener

class PlayerService : Service() {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block runs
     * before mCurrentPlayer, lock and listener below are assigned.
     */
    init {
        EventBusUtil.register(this)
        // The song uris of WatchAudioSchema are opened through the provider of their source.
        ProviderRegistry.register(QQMusicSource.NAME, QQMusicSourceFactory)
    }

    private var mCurrentPlayer : WatchAudioPlayer? = null
    private val REQUEST_CODE = 100

    /**
     * This holds the Byte companion object, a single object for the whole process, so every
     * PlayerService instance and binder shares this monitor.
     */
    private val lock = Byte

    override fun onBind(intent: Intent?): IBinder {
        createNotification()

        return object : IPlayerInterface.Stub(){
            // A null uri returns the ERROR_EMPTY_URI ordinal and leaves the current player
            // untouched. Otherwise the old player is stopped, a fresh one is built, and the
            // ERROR_SUCCESS ordinal is returned.
            override fun openUri(uri: Uri?): Int {
                if (uri == null) {
                    return PlayerError.ERROR_EMPTY_URI.ordinal
                }
                synchronized(lock) {
                    mCurrentPlayer?.stop()
                    mCurrentPlayer = WatchAudioPlayer(MusicApplication.get() as IModularContext).also {
                        // The listener is attached before prepare and open, so state changes and
                        // errors raised while opening already reach it.
                        it.setListener(listener)
                        it.prepare()
                        it.open(uri)

                    }
                    return PlayerError.ERROR_SUCCESS.ordinal
                }
            }

            override fun play() {
                mCurrentPlayer?.setPlaying(true)
            }

            override fun seekTo(position: Int) {
                mCurrentPlayer?.seekTo(position)
            }

            override fun setSource(source: String?) {

            }

            override fun pause() {
                mCurrentPlayer?.setPlaying(false)
            }

            override fun stop() {
                mCurrentPlayer?.stop()
            }

            // This integer-divides the player's value by 1000 and truncates, so 61999 reports 61.
            // With no player, it reports 0.
            override fun getPosition() = if (mCurrentPlayer != null) (mCurrentPlayer!!.position() / 1000L).toInt() else 0

            override fun getDuration() = if (mCurrentPlayer != null) (mCurrentPlayer!!.duration() / 1000L).toInt() else 0

            // An idle player reports 4 while playing and 5 otherwise; no player reports 2
            override fun getPlaybackState() = if (mCurrentPlayer != null) {
                // States other than 1 are returned exactly as the player reports them. Callers
                // therefore see the player's own codes alongside the 4/5/2 codes chosen here.
                if (mCurrentPlayer!!.playbackState() != 1) {
                    mCurrentPlayer!!.playbackState()
                } else {
                    if (mCurrentPlayer!!.playing) 4 else 5
                }
            } else {
                2
            }
        }
    }

    /**
     * Only onError, onPlayerStateChanged and onLoadingChanged act. The other four callbacks ignore
     * their input.
     */
    private val listener = object : PlayerListener {

        override fun onPositionChanged(position: Long) {

        }

        override fun onBufferChanged(position: Long, bufferedPosition: Long) {

        }

        override fun onExtrasChanged(extras: Bundle?) {

        }

        override fun onError(error: PlaybackException) {
            PlaybackEventLogger.onError(error)
            VoiceManager.onError(error.toString(), "UNKOWN", IMediaPlayerListener.ErrorType.MEDIA_ERROR_UNKNOWN)
        }

        override fun onPlayingChanged(isPlaying: Boolean) {

        }

        // The notification is rebuilt on every state change, so its title and artist follow the
        // current song.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            PlaybackEventLogger.onPlayerStateChanged(playbackState)
            createNotification()
        }

        override fun onLoadingChanged(isLoading: Boolean) {
            PlaybackEventLogger.onLoadingChanged(isLoading)
        }
    }


    /**
     * This only does something on API 26 and above, which needs a notification channel. On older
     * versions no foreground notification is posted.
     */
    fun createNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                Logger.debug(TAG, "createNotyfication")
                var manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Creating a channel whose id already exists does not add a second channel, so
                // repeated calls here are harmless.
                manager.createNotificationChannel(
                        NotificationChannel("qqmusicwatch_1",
                                "TunePlayer",
                                NotificationManager.IMPORTANCE_LOW))

                var mBuilder = NotificationCompat.Builder(this, "qqmusicwatch_1")
                // The cancel button sends a media-button intent for action 1L, which is
                // PlaybackStateCompat.ACTION_STOP, to the session named by PlayManager's token.
                val mediaStyle = android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(PlayManager.mediaSessionToken)
                        .setShowActionsInCompactView(0, 1, 2)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(android.support.v4.media.session.MediaButtonReceiver.buildMediaButtonPendingIntent(this, 1L)) as NotificationCompat.Style

                // Visibility 1 is NotificationCompat.VISIBILITY_PUBLIC, so the full notification
                // shows on the lock screen.
                mBuilder.setStyle(mediaStyle)
                        .setColor(this.resources.getColor(R.color.grey))
                        .setSmallIcon(R.mipmap.icon_launcher)
                        .setVisibility(1)

                val contentIntent = Intent(this, PlayMainActivity::class.java)
                contentIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

                // If MusicListManager has no current song, the title and text are both null.
                mBuilder.setContentIntent(getPendingIntent(contentIntent))
                        .setContentTitle(MusicListManager.getCurrentSong()?.getTitle())
                        .setContentText(MusicListManager.getCurrentSong()?.singerName)
                        .setOngoing(true)
                        .setWhen(10L)
                        .setShowWhen(false)
                        .setAutoCancel(false)

                // Id 1 is reused on every call, so each rebuild replaces the same notification
                // instead of adding another.
                startForeground(1, mBuilder.build())

            } catch (e: Throwable) {
                // Any failure, including from getSystemService or startForeground, is only logged.
                // The service keeps running without the notification.
                Logger.error(TAG, "startForeground error: ${e.message}")
            }
        }

    }




    override fun onDestroy() {
        Logger.info(TAG, "onDestroy")
        deleteNotification()
        super.onDestroy()
    }

    /**
     * cancelAll clears every notification this app has posted, not just the player's.
     * stopForeground(true) then also removes the foreground notification.
     */
    private fun deleteNotification() {
        Logger.info(TAG, "deleteNotification")
        try {
            val manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancelAll()
            stopForeground(true)

        } catch (error: Exception) {
            Logger.error(TAG, error)
        }
    }

    /**
     * REQUEST_CODE is fixed, and FLAG_CANCEL_CURRENT cancels the previous PendingIntent each time,
     * so only the most recently built notification's tap intent stays valid.
     */
    private fun getPendingIntent(intent: Intent): PendingIntent {
        return PendingIntent.getActivity(this, REQUEST_CODE,
                intent, PendingIntent.FLAG_CANCEL_CURRENT)

    }


    /**
     * This refreshes the notification when a song is played, so it shows the newly current song.
     */
    fun onEventMainThread(event: PlaySongEvent) {
        createNotification()
    }


    /**
     * This mirrors PlayManager's play state into ACTION_MEDIA_CHANGED with the STATUS extra. It
     * does so only while the service is connected, and states other than 4, 5 and 2 send nothing.
     */
    fun onEventMainThread(event: PlayStateChangeEvent) {

        if ("xiaomi" == "amazfit"
                || "xiaomi" == "genius"
                || "xiaomi" == "xiaomi") {

            val intent = Intent()
            intent.action = ACTION_MEDIA_CHANGED


            // STATUS extra: 4 playing, 5 paused, 2 ended
            if (PlayManager.isServiceConnect()) {
                //正在播放
                if (PlayManager.getPlayState() == 4) {
                    Logger.debug(TAG, "playState: PLAYING")
                    intent.putExtra(MEDIA_STATUS_KEY, 4)
                    // Sticky broadcasts stay available, so a receiver registered later still gets
                    // the last status sent.
                    sendStickyBroadcast(intent)

                } else if (PlayManager.getPlayState() == 5) {

                    //不回弹暂停信息
                    if (PlayManager.audioFocusState == AudioManager.AUDIOFOCUS_LOSS
                            || PlayManager.audioFocusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        // Returning early on focus loss leaves the last sticky status, for example
                        // 4, in place. Listeners then do not see the pause.
                        return
                    }
                    Logger.debug(TAG, "playState: PAUSED")
                    intent.putExtra(MEDIA_STATUS_KEY, 5)
                    sendStickyBroadcast(intent)
                }  else if (PlayManager.getPlayState() == 2) {
                    Logger.debug(TAG, "playState: ENDED")
                    intent.putExtra(MEDIA_STATUS_KEY, 2)
                    sendStickyBroadcast(intent)
                }
            }
        }
    }


    companion object {

        private const val TAG = "PlayerService"

        /**
         * Receivers of the broadcast depend on this action string and the STATUS key.
         */
        private const val ACTION_MEDIA_CHANGED = "com.tencent.ai.tvs.ACTION_MEDIA_CHANGED"
        private const val MEDIA_STATUS_KEY = "STATUS"
    }

    /**
     * Android calls this once every client has unbound. After that, this instance no longer
     * receives event-bus events.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        EventBusUtil.unregister(this)

        return super.onUnbind(intent)
    }

}
