// Stand-in for the video player library's com.tencent.qqmusic.function.IPlayEventListener (outside library, not served).
package com.tencent.qqmusic.function;

import android.os.Bundle;

import com.tencent.qqmusic.player.PlayerState;

public interface IPlayEventListener {
    void onEvent(PlayerState stage, Bundle data);

    void onVideoSizeChanged(Integer width, Integer height);
}
