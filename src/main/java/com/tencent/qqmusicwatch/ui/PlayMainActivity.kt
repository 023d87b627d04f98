/*
 * Shows the current song, the play state, the progress and the favourite mark, and turns the
 * screen's taps into player and favourite actions. onCreate binds the views, sends every button's
 * click to one ClickHandler and registers with EventBusUtil. After that, refreshUi redraws from
 * MusicListManager and PlayManager on create, on resume and on each song, play-state or UI-state
 * event. loginWithQQ adds or removes the current song: it shows the loading cover, syncs the
 * favourites folder through SyncFolderManager, and hands the answer to CollectSongTriggerCallback.
 */
package com.tencent.qqmusicwatch.ui

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.cloud.FolderInfo
import com.tencent.qqmusicwatch.cloud.SyncFolderManager
import com.tencent.qqmusicwatch.event.EventBusUtil
import com.tencent.qqmusicwatch.event.PlaySongEvent
import com.tencent.qqmusicwatch.event.PlayStateChangeEvent
import com.tencent.qqmusicwatch.event.PlayUIStateChangeEvent
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.player.PlayManager
import com.tencent.qqmusicwatch.theme.AppTheme
import com.tencent.qqmusicwatch.view.LoadingView

/**
 * The legacy player screen, started by the launcher and the notification. Taps go to ClickHandler;
 * the favourite button (loginButton) adds or removes the current song in the user's favourites.
 */
class PlayMainActivity : Activity() {
    /**
     * Each view field is bound in onCreate, so reading one before onCreate throws, as lateinit
     * requires.
     */
    lateinit var playView: ImageView
    lateinit var nextButton: View
    lateinit var loginButton: ImageView
    lateinit var menuButton: View
    lateinit var volumeButton: View
    lateinit var voiceButton: View
    lateinit var downloadButton: View
    lateinit var closeButton: View
    lateinit var closeNoticeButton: View
    lateinit var noticeView: View
    lateinit var noticeBar: View
    lateinit var progressBar: ProgressBar
    /**
     * Private preferences named "qqmusicwatch"; here only the "show_network_notify" flag is read
     * from it.
     */
    lateinit var sharedPrefs: SharedPreferences
    private lateinit var songTextView: TextView
    private lateinit var singerTextView: TextView
    private lateinit var loadingView: LoadingView

    /** True once the player service is bound. */
    val isInitialized: Boolean get() = PlayManager.isServiceConnect()
    /**
     * Cleared by resetCollecting and by the sync answer in loginWithQQ.
     */
    var isCollecting = false
    /**
     * Cleared each time the screen resumes.
     */
    var isVoiceAssist = false
    var lastNextClickTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView, so the layout is inflated
        // with it.
        setTheme(AppTheme.getThemeResId())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_main)
        playView = findViewById(R.id.iv_play)
        nextButton = findViewById(R.id.iv_next)
        loginButton = findViewById(R.id.iv_collect)
        menuButton = findViewById(R.id.iv_menu)
        volumeButton = findViewById(R.id.iv_volume)
        voiceButton = findViewById(R.id.iv_voice)
        downloadButton = findViewById(R.id.iv_download)
        closeButton = findViewById(R.id.iv_exit)
        closeNoticeButton = findViewById(R.id.iv_close_notice)
        noticeView = findViewById(R.id.ll_notice)
        noticeBar = findViewById(R.id.v_notice_bar)
        progressBar = findViewById(R.id.pb_play)
        songTextView = findViewById(R.id.tv_song_name)
        singerTextView = findViewById(R.id.tv_singer_name)
        loadingView = LoadingView(this)
        // The -1 values are MATCH_PARENT both ways, so the cover spans the whole root. Added last,
        // it is drawn above the other views, and because it is clickable it takes taps while
        // shown.
        findViewById<ViewGroup>(R.id.rl_play_main).addView(loadingView, ViewGroup.LayoutParams(-1, -1))
        sharedPrefs = getSharedPreferences("qqmusicwatch", Context.MODE_PRIVATE)
        // The network notice shows until its close button turns it off for good.
        if (sharedPrefs.getBoolean("show_network_notify", true)) noticeView.visibility = View.VISIBLE else noticeBar.visibility = View.VISIBLE
        val clickHandler = ClickHandler(this)
        // All nine views share one handler; the tapped view is passed to it, and it is called as a
        // function.
        listOf(playView, nextButton, loginButton, menuButton, volumeButton, voiceButton, downloadButton, closeButton, closeNoticeButton)
            .forEach { v -> v.setOnClickListener { clickHandler(it) } }
        // Registration comes after every view is bound, so an early event finds the fields set;
        // onDestroy undoes it.
        EventBusUtil.register(this)
        refreshUi()
    }

    override fun onResume() {
        super.onResume()
        // Any earlier voice-assist state is dropped whenever the screen comes back to the front.
        isVoiceAssist = false
        refreshUi()
    }

    override fun onDestroy() {
        // Unregistering first stops events from redrawing views of a destroyed screen.
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    fun onEventMainThread(event: PlaySongEvent) = refreshUi()

    fun onEventMainThread(event: PlayStateChangeEvent) = refreshUi()

    fun onEventMainThread(event: PlayUIStateChangeEvent) {
        // A UI-state change also ends any load the cover was showing before the redraw.
        setLoading(false)
        refreshUi()
    }

    /** Shows the current song, the play state, its progress and whether it is a favourite. */
    fun refreshUi() {
        val song = MusicListManager.getCurrentSong()
        songTextView.text = song?.getTitle() ?: ""
        singerTextView.text = song?.singerName ?: ""
        // Play state 4 shows the pause icon; every other state shows the play icon.
        playView.setImageResource(if (PlayManager.getPlayState() == 4) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        val duration = PlayManager.currentSongTime
        // Progress is a percentage. For example, songTime 30000 and currentSongTime 120000 give
        // 30000 * 100 / 120000 = 25; a duration of 0 or less gives 0 rather than dividing by zero.
        progressBar.progress = if (duration > 0) PlayManager.songTime * 100 / duration else 0
        reloadCollectedSongs()
    }

    /** Redraws the favourite icon from the collected ids. */
    fun reloadCollectedSongs() {
        val song = MusicListManager.getCurrentSong()
        // With no current song, the icon shows as not collected.
        getCollectIcon().setImageResource(if (song != null && MusicListManager.isSongCollected(song.songId)) AppTheme.colletedIcon else AppTheme.uncolletedIcon)
    }

    fun getCollectIcon(): ImageView = loginButton

    fun setLoading(loading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden cover takes no space and no taps.
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** Safe from any thread (the collect callback answers on the network thread). */
    fun showLoading(loading: Boolean) = runOnUiThread { setLoading(loading) }

    /** Safe from any thread, as showLoading. */
    fun showToast(resId: Int) = runOnUiThread { Toast.makeText(this, resId, Toast.LENGTH_SHORT).show() }

    fun resetCollecting() {
        // setLoading touches the view directly, so this is for the UI thread.
        isCollecting = false
        setLoading(false)
    }

    /** Adds the current song to the favourites of user qq, or removes it when it is one already. */
    fun loginWithQQ(qq: String) {
        val song = MusicListManager.getCurrentSong()
        // With an empty play list there is nothing to sync: the flags are cleared and the user is
        // told.
        if (song == null) {
            resetCollecting()
            showToast(R.string.empty_play_list)
            return
        }
        // The toggle is the reverse of the current state: a song already collected is removed, and
        // any other song is added.
        val isCollect = !MusicListManager.isSongCollected(song.songId)
        val folder = FolderInfo()
        folder.setId(CollectActivity.COLLECT_FOLDER_ID)
        folder.setName("我喜欢")
        showLoading(true)
        // The callback keeps the song, qq and the direction chosen here, so the answer is reported
        // for this toggle.
        val callback = CollectSongTriggerCallback(this, song, qq, isCollect)
        SyncFolderManager.syncFolder(qq, folder, listOf(song), isCollect) {
            // isCollecting is cleared through the UI thread, while callback runs on whatever
            // thread the sync answers on.
            runOnUiThread { isCollecting = false }
            callback(it)
        }
    }
}
