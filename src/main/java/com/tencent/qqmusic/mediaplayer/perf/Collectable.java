package com.tencent.qqmusic.mediaplayer.perf;

import androidx.annotation.NonNull;

/**
 * A part of the player that adds what it knows to play reports and error reports.
 */
public interface Collectable {
    void collectPlayerInfo(@NonNull PlayerInfoCollector collector);

    void collectErrorInfo(@NonNull ErrorUploadCollector collector);
}
