// Stand-in for the video player library's com.tencent.qqmusic.IQQMusicVideoPlayer (outside library, not served).
package com.tencent.qqmusic;

import android.view.Surface;

import com.tencent.qqmusic.function.IPlayEventListener;
import com.tencent.qqmusic.player.PlayerState;

public interface IQQMusicVideoPlayer {
    void registerPlayEventListener(IPlayEventListener listener);

    void setLoopPlay(boolean loop);

    void setMute(boolean mute);

    void setSurface(Surface surface);

    void prepareAsync();

    void play();

    void pause();

    void destroy();

    PlayerState getCurrentPlayerState();
}
