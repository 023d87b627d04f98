/*
 * Declares how audio entries become Uri values and how a Uri is read back. A song is encoded into
 * a Uri, either with a host or in full with a quality. A Uri is decoded into play arguments, a
 * song id or a song key. Play arguments plus a Context yield streaming arguments, which may be
 * null. DefaultImpls holds static helpers that fill omitted arguments, chosen by a bit mask,
 * before calling the interface method on the given instance.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio;

import android.content.Context;
import android.net.Uri;

import com.tencent.blackkey.backend.frameworks.streaming.url.MediaSchema;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.component.song.SongId;
import com.tencent.component.song.SongInfo;
import com.tencent.component.song.definition.SongQuality;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AudioSchema extends MediaSchema {
    @NotNull
    Uri.Builder buildUri(@NotNull String host, @NotNull SongInfo songInfo);

    @NotNull
    Uri buildFullUri(@NotNull SongInfo songInfo, @NotNull SongQuality quality);

    @Nullable
    QQMusicStreamingExtraArgs createAudioStreamingArgs(@NotNull Context context, @NotNull PlayArgs playArgs, boolean download);

    @NotNull
    PlayArgs createPlayArgs(@NotNull Context context, @NotNull Uri uri, boolean download);

    @NotNull
    SongId createSongId(@NotNull Uri uri);

    long getSongKey(@NotNull Uri uri);

    @NotNull
    PlayArgs parsePlayArgs(@NotNull Uri uri);

    @Metadata(k = 3, mv = {1, 1, 13}, bv = {1, 0, 3})
    final class DefaultImpls {
        @NotNull
        private static Uri buildFullUri(AudioSchema audioSchema, SongInfo songInfo, SongQuality quality, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: buildFullUri");
            }
            return audioSchema.buildFullUri(songInfo, (mask & 2) != 0 ? SongQuality.NULL : quality);
        }

        @Nullable
        private static QQMusicStreamingExtraArgs createAudioStreamingArgs(AudioSchema audioSchema, Context context, PlayArgs playArgs, boolean download, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createAudioStreamingArgs");
            }
            return audioSchema.createAudioStreamingArgs(context, playArgs, (mask & 4) != 0 ? false : download);
        }

        @NotNull
        public static PlayArgs createPlayArgs(AudioSchema audioSchema, Context context, Uri uri, boolean download, int mask, Object marker) {
            return audioSchema.createPlayArgs(context, uri, (mask & 4) != 0 ? false : download);
        }
    }
}
