/*
 * A native-backed source's audio type and size; only the type query can throw IOException.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.AudioFormat;

import java.io.IOException;

public interface INativeDataSource {
    AudioFormat.AudioType getAudioType() throws IOException;

    long getSize();
}
