/*
 * Dispatches taps on PlayMainActivity's play screen by matching the tapped view's id against each
 * of the activity's controls and running that control's action. A play-view tap drives PlayManager
 * and MusicListManager. It passes a ResultCallback to playSong, so a false result resets the
 * activity's collecting state on the main thread. Several buttons first check
 * ClickFilter.isFastClick, while the next button keeps its own 1.5 second window in the activity.
 * Branches that finish normally reach the shared refreshUi; early returns skip it, except the
 * login branch's final return, which refreshes first.
 */
package com.tencent.qqmusicwatch.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.tencent.ai.tvs.api.TVSApi
import com.tencent.blackkey.apn.NetworkObserver
import com.tencent.qqmusic.login.common.sp.LoginPreference
import com.tencent.qqmusic.login.manager.UserManager
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.download.DownloadManager
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.player.PlayManager
import com.tencent.qqmusicwatch.utils.AntiShakeUtils as ClickFilter
import com.tencent.qqmusicwatch.voice.VoiceManager
import com.tencent.qqmusicwatch.homepage.VolumeActivity

import org.json.JSONObject

/**
 * All state the handler reads or changes lives on the activity it is given; it keeps no fields of
 * its own.
 */
internal class ClickHandler(internal val activity: PlayMainActivity) : Function1<View, Unit> {

    private fun onViewClick(it: View) {
        if (it.id == this.activity.playView.id) {
            if (this.activity.isInitialized) {
                Logger.i("PlayMainActivity", "width * height = " + this.activity.playView.width + " * " + this.activity.playView.height)
                // Play states are compared as raw numbers: state 4 pauses and reports the stop to
                // VoiceManager, state 5 resumes, and any other state with a connected service asks
                // MusicListManager to play a song.
                if (PlayManager.isServiceConnect() && PlayManager.getPlayState() == 4) {
                    PlayManager.pause()
                    // Sends the current song's id as text, or an empty string when there is no
                    // current song or no id.
                    VoiceManager.onStopped(MusicListManager.getCurrentSong()?.songId?.toString() ?: "")
                } else if (PlayManager.isServiceConnect() && PlayManager.getPlayState() == 5) {
                    PlayManager.resume()
                } else if (PlayManager.isServiceConnect()) {
                    // Loading is shown before the play request; a false result passed to
                    // ResultCallback resets collecting state on the main thread.
                    this.activity.setLoading(true)
                    MusicListManager.playSong(false, ResultCallback(this))
                    MusicListManager.playFrom = 1
                }
            } else {
                // Toast duration 0 is Toast.LENGTH_SHORT; the return skips the final refreshUi.
                Toast.makeText(this.activity, R.string.initializing, 0).show()
                return
            }
        } else if (it.id == this.activity.menuButton.id) {
            if (ClickFilter.isFastClick(this.activity.menuButton)) {
                return
            }
            this.activity.startActivity(Intent(this.activity, MenuActivity::class.java))
        } else if (it.id == this.activity.loginButton.id) {
            if (ClickFilter.isFastClick(this.activity.loginButton)) {
                return
            }
            if (!NetworkObserver.isKnownType()) {
                Toast.makeText(this.activity, R.string.net_error_retry, 0).show()
            } else {
                val localUser = UserManager.getInstance(MusicApplication.get()).getUser()
                if (localUser != null) {
                    // isCollecting blocks a second login while one is pending;
                    // PendingActionRunnable clears it through resetCollecting when a result is
                    // false.
                    if (this.activity.isCollecting) {
                        Toast.makeText(this.activity, R.string.in_collect_operation, 0).show()
                        return
                    }
                    this.activity.isCollecting = true
                    this.activity.loginWithQQ(localUser.currQQ)
                } else {
                    val startActivity: Boolean
                    val loginPreference = LoginPreference.getInstance(MusicApplication.get())
                    val forceLogOff = loginPreference.isForceLogOff()
                    // A missing force-logoff flag counts as forced, so with no user and no flag
                    // the login screen opens.
                    if (forceLogOff == null) {
                        startActivity = true
                    } else {
                        startActivity = forceLogOff
                    }
                    if (startActivity) {
                        Logger.d("PlayMainActivity", "user is already force Logout. please login again.")
                        this.activity.startActivity(Intent(this.activity, LoginActivity::class.java))
                        Toast.makeText(this.activity, R.string.need_login, 0).show()
                        return
                    }
                    val userInfo = loginPreference.getUserInfo()
                    // The saved user info is JSON; JSONObject and getString throw JSONException if
                    // it is malformed or lacks mLoginName.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo)) {
                        Logger.d("PlayMainActivity", "user is not force Logout. please load userInfo.")
                        val qq = JSONObject(userInfo).getString("mLoginName")
                        if (this.activity.isCollecting) {
                            Toast.makeText(this.activity, R.string.in_collect_operation, 0).show()
                            return
                        }
                        this.activity.isCollecting = true
                        this.activity.loginWithQQ(qq)
                    }
                }
            }
            // Needed here because this branch returns before the shared refreshUi at the end.
            this.activity.refreshUi()
            return
        } else if (it.id == this.activity.nextButton.id) {
            // Ignore taps that follow the previous one within 1.5 seconds
            if (System.currentTimeMillis() - this.activity.lastNextClickTime < 1500L) {
                return
            }
            // Only accepted taps update the timestamp: with the last accepted tap at 10000 ms, a
            // tap at 11200 ms (1200 < 1500) is ignored and one at 11600 ms is accepted.
            this.activity.lastNextClickTime = System.currentTimeMillis()
            this.activity.setLoading(true)
            this.activity.progressBar.progress = 0
            // Playback stops before the next song is chosen; playFrom 1 advances
            // MusicListManager's list, 0 asks the TVS device control manager, and other values
            // request nothing.
            PlayManager.stop()
            if (MusicListManager.playFrom == 1) {
                MusicListManager.playNextSong(false)
            } else if (MusicListManager.playFrom == 0) {
                TVSApi.getInstance().getDeviceControlManager()?.playNext()
            }
        } else if (it.id == this.activity.volumeButton.id) {
            if (ClickFilter.isFastClick(this.activity.volumeButton)) {
                return
            }
            this.activity.startActivity(Intent(this.activity, VolumeActivity::class.java))
        } else if (it.id == this.activity.voiceButton.id) {
            if (ClickFilter.isFastClick(this.activity.voiceButton)) {
                return
            }
            if ("xiaomi" == "xiaomi") {
                // Playback pauses and isVoiceAssist is set before the system voice assistant
                // opens.
                this.activity.isVoiceAssist = true
                PlayManager.pause()
                this.activity.startActivity(Intent("android.intent.action.VOICE_ASSIST"))
            } else {
                this.activity.startActivity(Intent(this.activity, VoiceRecognizerActivity::class.java))
            }
        } else if (it.id == this.activity.closeNoticeButton.id) {
            // 8 and 0 are View.GONE and View.VISIBLE; commit writes the preference synchronously
            // before refreshUi runs.
            this.activity.noticeView.visibility = 8
            this.activity.noticeBar.visibility = 0
            this.activity.sharedPrefs.edit().putBoolean("show_network_notify", false).commit()
        } else if (it.id == this.activity.closeButton.id) {
            this.activity.finish()
            MusicApplication.exitApp()
        } else if (it.id == this.activity.downloadButton.id) {
            if (ClickFilter.isFastClick(this.activity.downloadButton)) {
                return
            }
            // DownloadingActivity opens only when downloadSong returns true.
            if (DownloadManager.downloadSong()) {
                this.activity.startActivity(Intent(this.activity, DownloadingActivity::class.java))
            }
        }
        this.activity.refreshUi()
    }

    /**
     * Lets ClickHandler be passed wherever a (View) -> Unit function is expected.
     */
    public override fun invoke(p1: View): Unit {
        onViewClick(p1)
    }
}
