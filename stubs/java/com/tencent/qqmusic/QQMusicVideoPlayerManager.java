// Stand-in for the video player library's com.tencent.qqmusic.QQMusicVideoPlayerManager (outside library, not served;
// the real one wraps its own decoder). Here each player is an android.media.MediaPlayer on the given url or path.
package com.tencent.qqmusic;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.tencent.qqmusic.function.IPlayEventListener;
import com.tencent.qqmusic.player.PlayerState;

import java.util.concurrent.CopyOnWriteArrayList;

public final class QQMusicVideoPlayerManager {
    private static volatile boolean inited;

    private QQMusicVideoPlayerManager() {
    }

    public static void init() {
        inited = true;
    }

    /** A player for the url, or null before init or without a url. */
    public static IQQMusicVideoPlayer generateVideoPlayer(String url, String tag) {
        if (!inited || url == null || url.isEmpty()) return null;
        return new MediaVideoPlayer(url, tag);
    }

    private static final class MediaVideoPlayer implements IQQMusicVideoPlayer {
        private final MediaPlayer mp = new MediaPlayer();
        private final CopyOnWriteArrayList<IPlayEventListener> listeners = new CopyOnWriteArrayList<>();
        private final String url;
        private final String tag;
        private volatile PlayerState state = PlayerState.IDLE;

        MediaVideoPlayer(String url, String tag) {
            this.url = url;
            this.tag = tag;
            mp.setOnPreparedListener(p -> moveTo(PlayerState.PREPARED));
            mp.setOnCompletionListener(p -> moveTo(PlayerState.COMPLETED));
            mp.setOnErrorListener((p, what, extra) -> {
                Log.w(tag, "video error " + what + "/" + extra);
                moveTo(PlayerState.ERROR);
                return true;
            });
            mp.setOnVideoSizeChangedListener((p, w, h) -> {
                for (IPlayEventListener l : listeners) l.onVideoSizeChanged(w, h);
            });
        }

        private void moveTo(PlayerState s) {
            state = s;
            for (IPlayEventListener l : listeners) l.onEvent(s, new Bundle());
        }

        @Override public void registerPlayEventListener(IPlayEventListener listener) {
            if (listener != null) listeners.addIfAbsent(listener);
        }

        @Override public void setLoopPlay(boolean loop) {
            mp.setLooping(loop);
        }

        @Override public void setMute(boolean mute) {
            float v = mute ? 0f : 1f;
            mp.setVolume(v, v);
        }

        @Override public void setSurface(Surface surface) {
            if (state != PlayerState.RELEASED) mp.setSurface(surface);
        }

        @Override public void prepareAsync() {
            if (state != PlayerState.IDLE) return;
            try {
                mp.setDataSource(url);
                moveTo(PlayerState.PREPARING);
                mp.prepareAsync();
            } catch (Exception e) {
                Log.w(tag, "prepare failed: " + url, e);
                moveTo(PlayerState.ERROR);
            }
        }

        @Override public void play() {
            if (state == PlayerState.PREPARED || state == PlayerState.ACTIVE_PAUSED || state == PlayerState.COMPLETED) {
                mp.start();
                moveTo(PlayerState.ACTIVE_PLAYING);
            }
        }

        @Override public void pause() {
            if (state == PlayerState.ACTIVE_PLAYING) {
                mp.pause();
                moveTo(PlayerState.ACTIVE_PAUSED);
            }
        }

        @Override public void destroy() {
            if (state == PlayerState.RELEASED) return;
            mp.release();
            state = PlayerState.RELEASED;
            listeners.clear();
        }

        @Override public PlayerState getCurrentPlayerState() {
            return state;
        }
    }
}
