/*
 * Declares the recent-play operations of the open API. Plays can be reported by string id, by
 * numeric song id, as a long-audio album and item pair, or in a batch. Recent songs, long audio,
 * albums, folders and an OtherPlatListeningList can be fetched. Every operation returns void and
 * hands an OpenApiResponse to an optional Function1 callback. The nested DefaultImpls helpers let
 * callers leave trailing arguments out: each takes the receiver, the explicit arguments, a bitmask
 * of omitted ones and a marker, fills in defaults, and then calls the matching interface method on
 * that receiver.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.Album;
import com.tencent.qqmusic.openapisdk.model.Folder;
import com.tencent.qqmusic.openapisdk.model.OtherPlatListeningList;
import com.tencent.qqmusic.openapisdk.model.SongInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRecentPlayAPI {
    /**
     * The callback is nullable and is the only argument of this method with a default, so a caller
     * may report a play and ignore the outcome; id and type must always be supplied.
     */
    void reportRecentPlay(@NotNull String id, int type, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

    /**
     * Kept for callers holding a numeric song id; the deprecation message points them to
     * reportRecentPlay with a String id, yet the long-id default helper still forwards here.
     */
    @kotlin.Deprecated(message = "请使用reportRecentPlay(String, Int, OpenApiCallback<OpenApiResponse<Boolean>>?)")
    void reportRecentPlaySongId(long songId, int type, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

    /**
     * When timestamp is omitted through fetchRecentPlaySong$default it is sent as 0.
     */
    void fetchRecentPlaySong(long timestamp, @Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

    void fetchRecentPlayLongAudio(@Nullable Function1<? super OpenApiResponse<List<Album>>, Unit> callback);

    /**
     * Both identifiers are required; only the callback can be omitted.
     */
    void reportRecentPlayLongAudio(@NotNull String albumId, @NotNull String itemId, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

    /**
     * A single type applies to every id in the list; neither type nor ids has a default, only the
     * callback.
     */
    void reportRecentPlayBatch(int type, @NotNull List<String> ids, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

    void fetchOtherPlatListeningList(@Nullable Function1<? super OpenApiResponse<OtherPlatListeningList>, Unit> callback);

    /**
     * Shares the timestamp-then-callback shape of fetchRecentPlaySong, with the same 0 default for
     * an omitted timestamp.
     */
    void fetchRecentPlayAlbum(long timestamp, @Nullable Function1<? super OpenApiResponse<List<Album>>, Unit> callback);

    void fetchRecentPlayFolder(long timestamp, @Nullable Function1<? super OpenApiResponse<List<Folder>>, Unit> callback);

    /**
     * Static helpers, one per method with defaults, so callers can omit trailing arguments. Bit n
     * of mask is set when argument n was left out, counting from 0 and excluding the receiver. A
     * non-null marker throws UnsupportedOperationException before anything is forwarded.
     */
    public final class DefaultImpls {
        public static void reportRecentPlay$default(IRecentPlayAPI iRecentPlayAPI, String id, int type, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                // Bit 4 is the third argument, the callback; id and type have no default bits, so
                // any other bits in mask have no effect here.
                if ((mask & 4) != 0) {
                    callback = null;
                }
                iRecentPlayAPI.reportRecentPlay(id, type, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportRecentPlay");
        }

        /**
         * Overload for a numeric song id: it shares the reportRecentPlay$default name but forwards
         * to reportRecentPlaySongId, with the same callback default at bit 4.
         */
        public static void reportRecentPlay$default(IRecentPlayAPI iRecentPlayAPI, long songId, int type, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 4) != 0) {
                    callback = null;
                }
                iRecentPlayAPI.reportRecentPlaySongId(songId, type, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportRecentPlay");
        }

        /**
         * Example: mask 3 sets both low bits, so the call becomes fetchRecentPlaySong(0, null);
         * mask 2 keeps the caller's timestamp and only drops the callback.
         */
        public static void fetchRecentPlaySong$default(IRecentPlayAPI iRecentPlayAPI, long timestamp, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    timestamp = 0;
                }
                if ((mask & 2) != 0) {
                    callback = null;
                }
                iRecentPlayAPI.fetchRecentPlaySong(timestamp, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchRecentPlaySong");
        }

        /**
         * The callback is the sole argument, so bit 1 is its flag.
         */
        public static void fetchRecentPlayLongAudio$default(IRecentPlayAPI iRecentPlayAPI, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    callback = null;
                }
                iRecentPlayAPI.fetchRecentPlayLongAudio(callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchRecentPlayLongAudio");
        }

        /**
         * albumId and itemId pass through unchanged; bit 4 marks the third argument, the callback.
         */
        public static void reportRecentPlayLongAudio$default(IRecentPlayAPI iRecentPlayAPI, String albumId, String itemId, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 4) != 0) {
                    callback = null;
                }
                iRecentPlayAPI.reportRecentPlayLongAudio(albumId, itemId, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportRecentPlayLongAudio");
        }

        public static void fetchOtherPlatListeningList$default(IRecentPlayAPI iRecentPlayAPI, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    callback = null;
                }
                iRecentPlayAPI.fetchOtherPlatListeningList(callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchOtherPlatListeningList");
        }

        /**
         * Same defaults as fetchRecentPlaySong$default, timestamp 0 at bit 1 and a null callback
         * at bit 2, forwarded to fetchRecentPlayAlbum.
         */
        public static void fetchRecentPlayAlbum$default(IRecentPlayAPI iRecentPlayAPI, long timestamp, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    timestamp = 0;
                }
                if ((mask & 2) != 0) {
                    callback = null;
                }
                iRecentPlayAPI.fetchRecentPlayAlbum(timestamp, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchRecentPlayAlbum");
        }

        /**
         * Same mask layout and defaults again, forwarded to fetchRecentPlayFolder.
         */
        public static void fetchRecentPlayFolder$default(IRecentPlayAPI iRecentPlayAPI, long timestamp, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    timestamp = 0;
                }
                if ((mask & 2) != 0) {
                    callback = null;
                }
                iRecentPlayAPI.fetchRecentPlayFolder(timestamp, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchRecentPlayFolder");
        }
    }
}
