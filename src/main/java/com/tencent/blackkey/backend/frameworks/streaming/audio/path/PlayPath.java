/*
 * Immutable pairing of a playable file path with the quality of that file; only classes in this
 * package can create one.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.path;

import android.support.annotation.NonNull;

import com.tencent.component.song.definition.SongQuality;

public final class PlayPath {
    @NonNull
    public final String path;
    public final SongQuality quality;

    PlayPath(@NonNull String path, SongQuality quality) {
        this.path = path;
        this.quality = quality;
    }
}
