package com.tencent.blackkey.media.player;

import android.net.Uri;

/**
 * Receives the statistics of a playback as key/value pairs (keys from PlayStatConstants).
 */
public interface PlayerStateChange {
    void setInt(String key, int value);

    void setLong(String key, long value);

    void setUri(String key, Uri uri);

    void setString(String key, String value);

    void setBoolean(String key, boolean value);
}
