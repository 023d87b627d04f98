/*
 * Drives the like button on the player screen. It redraws the icon from the shared favour state
 * whenever the song or a favour result changes, and reacts to clicks. A click reports the action,
 * then hands the current song to favorViewModel.favorSong. Each result comes back through
 * favResults, which refreshes the icon and shows a toast.
 */
package com.tencent.qqmusicwatch.homepage.player

import android.content.Intent
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerSongFavorViewModel
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.login.LoginActivity
import com.tencent.qqmusicwatch.report.WatchReport

class PlayerSongFavorViewWidget(private val viewModel: PlayerViewModel, private val rootView: ViewGroup) : ViewWidget() {
    companion object {
        private const val TAG = "PlayerSongFavorViewWidget"
    }

    /**
     * Scoped to getViewModelStoreOwner(), so widgets sharing that owner share one favour state.
     */
    private val favorViewModel by lazy { ViewModelProvider(getViewModelStoreOwner()).get(PlayerSongFavorViewModel::class.java) }

    /**
     * Looked up lazily on first use, so rootView must already contain this view when onBind runs.
     */
    private val likeButton by lazy { rootView.findViewById<AppCompatImageView>(R.id.o) }

    override fun onBind() {
        viewModel.playerInfoViewModel.songInfo.observe(this) { info ->
            updateFavorIcon(info)
        }
        favorViewModel.favResults.observe(this) { result ->
            updateFavorIcon(viewModel.playerInfoViewModel.songInfo.value)
            if (result?.isFailure == true) {
                Toast.makeText(getContext(), result.exceptionOrNull()?.message, Toast.LENGTH_SHORT).show()
            } else if (result?.isSuccess == true) {
                result.getOrNull()?.let { favResult ->
                    val isFavorite = favResult.action == 1
                    Toast.makeText(getContext(), likeButton.resources.getString(if (isFavorite) R.string.U else R.string.i), Toast.LENGTH_SHORT).show()
                }
            }
        }
        likeButton.setOnClickListener { view ->
            viewModel.playerInfoViewModel.currentSongInfo?.let { songInfo ->
                val action = if (isFavorite(songInfo)) 2 else 1
                WatchReport("42800885#like#null#click#119")
                    .withSongId(songInfo.songId)
                    .withInt1(action)
                    .report()
                // The lambda opens LoginActivity; favorSong decides whether and when it is
                // invoked.
                favorViewModel.favorSong(songInfo) { _ ->
                    getContext()?.let { context ->
                        val startIntent = Intent(context, LoginActivity::class.java)
                        // getContext() may not be an Activity context, and starting an activity from a
                        // non-Activity context requires NEW_TASK.
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(startIntent)
                    }
                }
            }
        }
    }

    fun isFavorite(songInfo: SongInfo?): Boolean {
        // A null song counts as not favourite without calling isFavorite.
        return songInfo?.let { favorViewModel.isFavorite(it) } ?: false
    }

    fun updateFavorIcon(songInfo: SongInfo?) {
        // Passes the nullable song straight to the view model, unlike isFavorite above; a
        // favourite shows mipmap a, and anything else shows drawable p.
        likeButton.setImageResource(if (favorViewModel.isFavorite(songInfo)) com.tencent.qqmusicwatch.R.mipmap.a else com.tencent.qqmusicwatch.R.drawable.p)
    }

}
