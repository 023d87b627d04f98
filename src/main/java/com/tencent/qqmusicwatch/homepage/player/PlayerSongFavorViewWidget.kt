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
     * Scoped to j(), so widgets sharing that owner share one favour state.
     */
    private val favorViewModel by lazy { ViewModelProvider(j()).get(PlayerSongFavorViewModel::class.java) }

    private val likeButton by lazy { rootView.findViewById<AppCompatImageView>(R.id.o) }

    override fun m() {
        viewModel.c().observe(this) { info ->
            updateFavorIcon(info)
        }
        favorViewModel.O().observe(this) { result ->
            updateFavorIcon(viewModel.c().value)
            if (result.isFailure) {
                Toast.makeText(h(), result.exceptionOrNull()?.message, Toast.LENGTH_SHORT).show()
            } else if (result.isSuccess) {
                result.getOrNull()?.let { favResult ->
                    val isFavorite = favResult.f() == 1
                    Toast.makeText(h(), likeButton.resources.getString(if (isFavorite) R.string.U else R.string.i), Toast.LENGTH_SHORT).show()
                }
            }
        }
        likeButton.setOnClickListener { view ->
            viewModel.q()?.let { songInfo ->
                val action = if (isFavorite(songInfo)) 2 else 1
                WatchReport("42800885#like#null#click#119")
                    .withSongId(songInfo.songId)
                    .withInt1(action)
                    .report()
                favorViewModel.Q(songInfo) { _ ->
                    h()?.let { context ->
                        val startIntent = Intent(context, LoginActivity::class.java)
                        // h() may not be an Activity context, and starting an activity from a
                        // non-Activity context requires NEW_TASK.
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(startIntent)
                    }
                }
            }
        }
    }

    fun isFavorite(songInfo: SongInfo?): Boolean {
        // A null song counts as not favourite without calling P.
        return songInfo?.let { favorViewModel.P(it) } ?: false
    }

    fun updateFavorIcon(songInfo: SongInfo?) {
        likeButton.setImageResource(if (favorViewModel.P(songInfo)) com.tencent.qqmusicwatch.R.mipmap.a else com.tencent.qqmusicwatch.R.drawable.p)
    }

}
