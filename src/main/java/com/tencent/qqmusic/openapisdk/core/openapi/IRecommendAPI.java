/*
 * Declares the recommendation operations: homepage recommendations built from seed song ids,
 * banner configuration, personal and daily song lists, songs similar to a given song, and a list
 * of long-audio albums from fetchGuessLikeLongAudio. Results arrive as an OpenApiResponse through
 * an optional Function1 callback. DefaultImpls supplies static helpers that read a bitmask of
 * omitted arguments, substitute defaults, and forward to the interface method on the receiver
 * passed in.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.Album;
import com.tencent.qqmusic.openapisdk.model.Banner;
import com.tencent.qqmusic.openapisdk.model.HomepageRecommendation;
import com.tencent.qqmusic.openapisdk.model.SongInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRecommendAPI {
    /**
     * Deprecated in favour of fetchHomepageRecommendationWithSongInfo, which takes the same seed
     * ids and callback and returns the same HomepageRecommendation type.
     */
    @kotlin.Deprecated(message = "使用[fetchHomepageRecommendationWithSongInfo]方法拿到songInfo")
    void fetchHomepageRecommendation(@NotNull List<Long> seedSongIds, @Nullable Function1<? super OpenApiResponse<HomepageRecommendation>, Unit> callback);

    /**
     * seedSongIds is non-null and has no default; only the callback may be omitted.
     */
    void fetchHomepageRecommendationWithSongInfo(@NotNull List<Long> seedSongIds, @Nullable Function1<? super OpenApiResponse<HomepageRecommendation>, Unit> callback);

    void fetchBannerConfig(@Nullable Function1<? super OpenApiResponse<List<Banner>>, Unit> callback);

    /**
     * count is a nullable Integer, but omitting it through the default helper sends 0 rather than
     * null.
     */
    void fetchPersonalRecommendSong(@Nullable Integer count, @Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

    /**
     * Same count and callback defaults as fetchPersonalRecommendSong.
     */
    void fetchDailyRecommendSong(@Nullable Integer count, @Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

    /**
     * songId, songMid and songIds are all nullable and all default to null, so the signature
     * itself does not force any one of them to be set.
     */
    void fetchSimilarSong(@Nullable Long songId, @Nullable String songMid, @Nullable List<Long> songIds, @Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

    void fetchGuessLikeLongAudio(@Nullable Function1<? super OpenApiResponse<List<Album>>, Unit> callback);

    /**
     * Bit n of mask marks argument n as omitted, counting from 0 and excluding the receiver. A
     * non-null marker throws UnsupportedOperationException and nothing is forwarded.
     */
    public final class DefaultImpls {
        public static void fetchHomepageRecommendationWithSongInfo$default(IRecommendAPI iRecommendAPI, List seedSongIds, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                // Bit 2 is the callback; seedSongIds has no default and is forwarded exactly as
                // given.
                if ((mask & 2) != 0) {
                    callback = null;
                }
                iRecommendAPI.fetchHomepageRecommendationWithSongInfo(seedSongIds, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchHomepageRecommendationWithSongInfo");
        }

        /**
         * Mirrors the helper above but targets the deprecated method, so callers of either name
         * get the same callback default.
         */
        public static void fetchHomepageRecommendation$default(IRecommendAPI iRecommendAPI, List seedSongIds, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 2) != 0) {
                    callback = null;
                }
                iRecommendAPI.fetchHomepageRecommendation(seedSongIds, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchHomepageRecommendation");
        }

        public static void fetchBannerConfig$default(IRecommendAPI iRecommendAPI, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    callback = null;
                }
                iRecommendAPI.fetchBannerConfig(callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchBannerConfig");
        }

        public static void fetchPersonalRecommendSong$default(IRecommendAPI iRecommendAPI, Integer count, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    // Boxes 0 into the Integer, so an omitted count arrives as 0, never null; a
                    // caller who wants null must pass it explicitly with bit 1 clear.
                    count = 0;
                }
                if ((mask & 2) != 0) {
                    callback = null;
                }
                iRecommendAPI.fetchPersonalRecommendSong(count, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchPersonalRecommendSong");
        }

        public static void fetchDailyRecommendSong$default(IRecommendAPI iRecommendAPI, Integer count, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    count = 0;
                }
                if ((mask & 2) != 0) {
                    callback = null;
                }
                iRecommendAPI.fetchDailyRecommendSong(count, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchDailyRecommendSong");
        }

        public static void fetchSimilarSong$default(IRecommendAPI iRecommendAPI, Long songId, String songMid, List songIds, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                // Each of the four arguments has its own bit: 1, 2, 4 and 8. Example: mask 13
                // (1+4+8) nulls songId, songIds and the callback, forwarding only songMid.
                if ((mask & 1) != 0) {
                    songId = null;
                }
                if ((mask & 2) != 0) {
                    songMid = null;
                }
                if ((mask & 4) != 0) {
                    songIds = null;
                }
                if ((mask & 8) != 0) {
                    callback = null;
                }
                iRecommendAPI.fetchSimilarSong(songId, songMid, songIds, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSimilarSong");
        }

        /**
         * The callback is the only argument, so bit 1 alone decides whether it is dropped.
         */
        public static void fetchGuessLikeLongAudio$default(IRecommendAPI iRecommendAPI, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    callback = null;
                }
                iRecommendAPI.fetchGuessLikeLongAudio(callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchGuessLikeLongAudio");
        }
    }
}
