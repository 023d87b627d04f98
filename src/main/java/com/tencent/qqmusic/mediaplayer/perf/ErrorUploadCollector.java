package com.tencent.qqmusic.mediaplayer.perf;

import com.tencent.qqmusicplayerprocess.audio.playermanager.FileOperation;

/**
 * Takes an error report: values keyed by name, and the files to send along with it.
 */
public interface ErrorUploadCollector {
    void putString(String key, String value);

    void add(FileOperation file);
}
