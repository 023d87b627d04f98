/*
 * Wraps an IMediaPlayer, delegating its members while overriding both play methods. Each play
 * method passes its URI through getPlayUri, records the media in currentPlayMedia and forwards the
 * play call.
 */
package dordara.paradox.modules.media.radio

import android.net.Uri
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.wave.IMediaPlayer

class PlaybackControlImpl(private val mediaPlayer: IMediaPlayer) : IPlaybackControl, IMediaPlayer by mediaPlayer {
    override var currentPlayMedia: PlayMediaInfo? = null
        private set

    private fun getPlayUri(uri: Uri): Uri {
        val scheme = uri.scheme
        return when (scheme) {
            // Scheme-less and file URIs are rebuilt from their scheme, authority and path. Every
            // scheme except "soiree" otherwise passes through unchanged.
            null, "", "file" -> {
                // Only scheme, authority and path are copied, so any query or fragment is dropped.
                Uri.Builder().scheme(scheme).encodedAuthority(uri.encodedAuthority).encodedPath(uri.encodedPath).build()
            }
            "soiree" -> {
                throw IllegalArgumentException("unknown scheme: $scheme")
            }
            else -> {
                uri
            }
        }
    }

    override fun play(uri: Uri) {
        val uri = getPlayUri(uri)
        // Records the rewritten URI with placeholder 0 and nulls; a rejected URI throws first,
        // leaving currentPlayMedia unchanged.
        currentPlayMedia = PlayMediaInfo(0, uri, null, null)
        mediaPlayer.play(uri)
    }

    override fun play(playMediaInfo: PlayMediaInfo) {
        currentPlayMedia = playMediaInfo
        // Here currentPlayMedia is set before getPlayUri runs, so it keeps the unrewritten URI and
        // is updated even when the scheme is rejected.
        mediaPlayer.play(getPlayUri(playMediaInfo.uri))
    }
}
