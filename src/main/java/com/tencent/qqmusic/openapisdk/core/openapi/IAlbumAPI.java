/*
 * Declares the album operations of the open API: collecting albums, fetching detail, a singer's
 * albums, purchase records, collected albums, new releases by area, and the songs of an album.
 * Every method returns void and reports its result through a nullable callback that takes an
 * OpenApiResponse. The nested helper lets callers omit arguments. Each bridge first rejects a
 * non-null marker, then replaces the arguments whose mask bits are set with fixed defaults, then
 * makes one call on the instance.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import androidx.annotation.IntRange;

import com.tencent.qqmusic.openapisdk.model.Album;
import com.tencent.qqmusic.openapisdk.model.AlbumSongData;
import com.tencent.qqmusic.openapisdk.model.AreaInfo;
import com.tencent.qqmusic.openapisdk.model.BuyResult;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IAlbumAPI {
    void collectAlbum(boolean collect, @NotNull List<String> albumIds, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

    void fetchAlbumDetail(@Nullable String rawId, @Nullable String rawMid, @Nullable Function1<? super OpenApiResponse<Album>, Unit> callback);

    /**
     * singerId and rawMid are both nullable. Through the bridge, page defaults to 0, size to 20
     * and order to 0.
     */
    void fetchAlbumOfSinger(@Nullable Integer singerId, @Nullable String rawMid, int page, int size, int order, @Nullable Function1<? super OpenApiResponse<List<Album>>, Unit> callback);

    void fetchBuyRecord(int page, int size, @Nullable Function1<? super OpenApiResponse<BuyResult>, Unit> callback);

    void fetchCollectedAlbum(int page, int size, int order, @Nullable Function1<? super OpenApiResponse<List<Album>>, Unit> callback);

    void fetchCollectedAlbums(int page, int size, @Nullable Function1<? super OpenApiResponse<List<Album>>, Unit> callback);

    void fetchNewAlbum(int area, int page, int size, @Nullable Integer genre, @Nullable Function1<? super OpenApiResponse<List<Album>>, Unit> callback);

    void fetchNewAlbumsByArea(@Nullable Function1<? super OpenApiResponse<List<AreaInfo>>, Unit> callback);

    /**
     * The range annotations limit origin to 0 and order to 0..2. The bridge can default origin to
     * 0 but always forwards order as given.
     */
    void fetchSongOfAlbum(@Nullable String rawId, @Nullable String rawMid, int page, int size, @IntRange(from = 0, to = 0) int origin, @IntRange(from = 0, to = 2) int order, @Nullable Function1<? super OpenApiResponse<AlbumSongData>, Unit> callback);

    // Default-argument bridges; each set bit in the mask replaces that argument with its default.
    public final class DefaultImpls {
        /**
         * Bits 1, 2 and 4 map to rawId, rawMid and callback, and all three default to null. The
         * marker check comes first, so a non-null marker throws even when mask is 0.
         */
        public static void fetchAlbumDetail$default(IAlbumAPI api, String rawId, String rawMid, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAlbumDetail");
            } else if ((mask & 1) != 0) {
                rawId = null;
            }
            if ((mask & 2) != 0) {
                rawMid = null;
            }
            if ((mask & 4) != 0) {
                callback = null;
            }
            api.fetchAlbumDetail(rawId, rawMid, callback);
        }

        /**
         * Only the callback (bit 4) has a default. collect and albumIds always pass through, so a
         * caller must still supply the id list.
         */
        public static void collectAlbum$default(IAlbumAPI api, boolean collect, List albumIds, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: collectAlbum");
            } else if ((mask & 4) != 0) {
                callback = null;
            }
            api.collectAlbum(collect, albumIds, callback);
        }

        /**
         * The six defaultable arguments use bits 1 to 32 in parameter order. Example: mask 24 (8 +
         * 16) keeps singerId, rawMid and page as passed but sets size to 20 and order to 0.
         */
        public static void fetchAlbumOfSinger$default(IAlbumAPI api, Integer singerId, String rawMid, int page, int size, int order, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAlbumOfSinger");
            }
            if ((mask & 1) != 0) {
                singerId = null;
            }
            if ((mask & 2) != 0) {
                rawMid = null;
            }
            if ((mask & 4) != 0) {
                page = 0;
            }
            if ((mask & 8) != 0) {
                size = 20;
            }
            if ((mask & 16) != 0) {
                order = 0;
            }
            if ((mask & 32) != 0) {
                callback = null;
            }
            api.fetchAlbumOfSinger(singerId, rawMid, page, size, order, callback);
        }

        /**
         * page has no default. Bit 2 sets size to 0, not to 20 as in the other paged bridges here,
         * and bit 4 nulls the callback. Example: mask 6 calls fetchBuyRecord(page, 0, null).
         */
        public static void fetchBuyRecord$default(IAlbumAPI api, int page, int size, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchBuyRecord");
            } else if ((mask & 2) != 0) {
                size = 0;
            }
            if ((mask & 4) != 0) {
                callback = null;
            }
            api.fetchBuyRecord(page, size, callback);
        }

        /**
         * page, size and order must be passed; bit 8 (the callback) is the only one examined.
         */
        public static void fetchCollectedAlbum$default(IAlbumAPI api, int page, int size, int order, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCollectedAlbum");
            } else if ((mask & 8) != 0) {
                callback = null;
            }
            api.fetchCollectedAlbum(page, size, order, callback);
        }

        /**
         * Bit 4 (the callback) is the only one examined; page and size are forwarded unchanged.
         */
        public static void fetchCollectedAlbums$default(IAlbumAPI api, int page, int size, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCollectedAlbum");
            } else if ((mask & 4) != 0) {
                callback = null;
            }
            api.fetchCollectedAlbums(page, size, callback);
        }

        /**
         * area and page have no default. Bit 4 sets size to 50, bit 8 nulls genre and bit 16 nulls
         * the callback. Example: mask 12 yields fetchNewAlbum(area, page, 50, null, callback).
         */
        public static void fetchNewAlbum$default(IAlbumAPI api, int area, int page, int size, Integer genre, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchNewAlbum");
            } else if ((mask & 4) != 0) {
                size = 50;
            }
            if ((mask & 8) != 0) {
                genre = null;
            }
            if ((mask & 16) != 0) {
                callback = null;
            }
            api.fetchNewAlbum(area, page, size, genre, callback);
        }

        /**
         * The single argument uses bit 1, so mask 1 calls fetchNewAlbumsByArea(null) with no
         * callback attached.
         */
        public static void fetchNewAlbumsByArea$default(IAlbumAPI api, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchNewAlbumsByArea");
            }
            if ((mask & 1) != 0) {
                callback = null;
            }
            api.fetchNewAlbumsByArea(callback);
        }

        /**
         * Bits follow parameter order: 1 rawId, 2 rawMid, 4 page (0), 8 size (20), 16 origin (0),
         * 64 callback. Bit 32, the position of order, is not examined, so order is forwarded as
         * given. Example: mask 76 (64 + 8 + 4) gives page 0, size 20 and a null callback.
         */
        public static void fetchSongOfAlbum$default(IAlbumAPI api, String rawId, String rawMid, int page, int size, int origin, int order, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSongOfAlbum");
            }
            if ((mask & 1) != 0) {
                rawId = null;
            }
            if ((mask & 2) != 0) {
                rawMid = null;
            }
            if ((mask & 4) != 0) {
                page = 0;
            }
            if ((mask & 8) != 0) {
                size = 20;
            }
            if ((mask & 16) != 0) {
                origin = 0;
            }
            if ((mask & 64) != 0) {
                callback = null;
            }
            api.fetchSongOfAlbum(rawId, rawMid, page, size, origin, order, callback);
        }
    }
}
