/*
 * Callback for being handed an updated audio listener.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;

/**
 * 配置监听
 */
public interface AudioFxConfigListener {
    void onListenerUpdated(IAudioListener listener);
}
