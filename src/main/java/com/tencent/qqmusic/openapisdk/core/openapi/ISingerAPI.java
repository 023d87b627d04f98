/*
 * Declares singer operations: collecting or uncollecting singers, and paging through collected
 * singers and hot singers, either plain, with a sort filter, or paired with recommended singers.
 * It also fetches an OftenSingerWithAlbum result and a singer's detail, favourite state, wiki and
 * songs. Singer lookups accept a nullable numeric singerId and a nullable string singerMid.
 * Results come back as OpenApiResponse values through optional callbacks. For each set bit in
 * mask, a DefaultImpls helper swaps the matching argument for its default and then forwards to the
 * receiver.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.Singer;
import com.tencent.qqmusic.openapisdk.model.SingerDetail;
import com.tencent.qqmusic.openapisdk.model.SingerWiki;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.model.response.HotSingerWithRecommend;
import com.tencent.qqmusic.openapisdk.model.response.OftenSingerWithAlbum;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ISingerAPI {
    /**
     * One collect flag applies to every id in singerIds; only the callback can be omitted.
     */
    void collectSinger(boolean collect, @NotNull List<Integer> singerIds, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

    /**
     * pageSize defaults to 20 through the helper; page has no default.
     */
    void fetchCollectedSinger(int page, int pageSize, @Nullable Function1<? super OpenApiResponse<List<Singer>>, Unit> callback);

    /**
     * area, sex and genre each default to -100, and page defaults to 0, when omitted through the
     * helper.
     */
    void fetchHotSingerList(int area, int sex, int genre, int page, @Nullable Function1<? super OpenApiResponse<List<Singer>>, Unit> callback);

    /**
     * Adds a sort string to the fetchHotSingerList filters; its helper defaults sort to "hot".
     */
    void fetchHotSingerListWithFilter(int area, int sex, int genre, @NotNull String sort, int page, @Nullable Function1<? super OpenApiResponse<List<Singer>>, Unit> callback);

    /**
     * Same filters and defaults as fetchHotSingerList, but the result is a HotSingerWithRecommend
     * rather than a plain list.
     */
    void fetchHotSingerListWithRecommendSinger(int area, int sex, int genre, int page, @Nullable Function1<? super OpenApiResponse<HotSingerWithRecommend>, Unit> callback);

    void fetchOftenSingerList(@Nullable Function1<? super OpenApiResponse<OftenSingerWithAlbum>, Unit> callback);

    /**
     * pageSize defaults to 200 and both needSongs and needAlbums to true, so a call that omits
     * them asks for songs and albums together.
     */
    void fetchSingerDetail(@Nullable Integer singerId, @Nullable String singerMid, int page, int pageSize, int order, boolean needSongs, boolean needAlbums, @Nullable Function1<? super OpenApiResponse<SingerDetail>, Unit> callback);

    /**
     * The favourite state is delivered as an Integer, not a Boolean.
     */
    void fetchSingerFavState(@Nullable Integer singerId, @Nullable String singerMid, @Nullable Function1<? super OpenApiResponse<Integer>, Unit> callback);

    void fetchSingerWiki(@Nullable Integer singerId, @Nullable String singerMid, @Nullable Function1<? super OpenApiResponse<SingerWiki>, Unit> callback);

    /**
     * Shares the identifier, paging and order defaults of fetchSingerDetail, without the two
     * content flags.
     */
    void fetchSongOfSinger(@Nullable Integer singerId, @Nullable String singerMid, int page, int pageSize, int order, @Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

    /**
     * Bit n of mask marks argument n as omitted, counting from 0 and excluding the receiver. A
     * non-null marker throws UnsupportedOperationException and nothing is forwarded.
     */
    public final class DefaultImpls {
        /**
         * collect and singerIds have no default bits; bit 4, the third argument, drops the
         * callback.
         */
        public static void collectSinger$default(ISingerAPI iSingerAPI, boolean collect, List singerIds, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 4) != 0) {
                    callback = null;
                }
                iSingerAPI.collectSinger(collect, singerIds, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: collectSinger");
        }

        /**
         * Bit 1 (page) is never checked, so page is always forwarded as given; only pageSize (bit
         * 2) and the callback (bit 4) have defaults.
         */
        public static void fetchCollectedSinger$default(ISingerAPI iSingerAPI, int page, int pageSize, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 2) != 0) {
                    pageSize = 20;
                }
                if ((mask & 4) != 0) {
                    callback = null;
                }
                iSingerAPI.fetchCollectedSinger(page, pageSize, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCollectedSinger");
        }

        /**
         * Bits 1, 2, 4, 8 and 16 map to area, sex, genre, page and callback. Example: mask 5 sends
         * area -100 and genre -100 with the caller's sex and page.
         */
        public static void fetchHotSingerList$default(ISingerAPI iSingerAPI, int area, int sex, int genre, int page, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    area = -100;
                }
                if ((mask & 2) != 0) {
                    sex = -100;
                }
                if ((mask & 4) != 0) {
                    genre = -100;
                }
                if ((mask & 8) != 0) {
                    page = 0;
                }
                if ((mask & 16) != 0) {
                    callback = null;
                }
                iSingerAPI.fetchHotSingerList(area, sex, genre, page, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchHotSingerList");
        }

        /**
         * Same defaults as fetchHotSingerList$default, plus sort at bit 8 with default "hot",
         * which shifts page to bit 16 and the callback to bit 32. Values go into new locals rather
         * than reassigning the parameters.
         */
        public static void fetchHotSingerListWithFilter$default(ISingerAPI iSingerAPI, int area, int sex, int genre, String sort, int page, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                // Starts at the default and is replaced by genre only when bit 4 is clear; this is
                // the inverse form of the conditionals beside it but gives the same outcome.
                int genreValue = -100;
                int areaValue = (mask & 1) != 0 ? -100 : area;
                int sexValue = (mask & 2) != 0 ? -100 : sex;
                if ((mask & 4) == 0) {
                    genreValue = genre;
                }
                // Example: mask 40 (8+32) keeps area, sex, genre and page but sends sort "hot" and
                // a null callback.
                iSingerAPI.fetchHotSingerListWithFilter(areaValue, sexValue, genreValue, (mask & 8) != 0 ? "hot" : sort, (mask & 16) != 0 ? 0 : page, (mask & 32) != 0 ? null : callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchHotSingerListWithFilter");
        }

        /**
         * Identical masks and defaults to fetchHotSingerList$default, forwarded to the
         * recommend-singer variant.
         */
        public static void fetchHotSingerListWithRecommendSinger$default(ISingerAPI iSingerAPI, int area, int sex, int genre, int page, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    area = -100;
                }
                if ((mask & 2) != 0) {
                    sex = -100;
                }
                if ((mask & 4) != 0) {
                    genre = -100;
                }
                if ((mask & 8) != 0) {
                    page = 0;
                }
                if ((mask & 16) != 0) {
                    callback = null;
                }
                iSingerAPI.fetchHotSingerListWithRecommendSinger(area, sex, genre, page, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchHotSingerListWithRecommendSinger");
        }

        /**
         * The callback is the only argument, so bit 1 is its flag.
         */
        public static void fetchOftenSingerList$default(ISingerAPI iSingerAPI, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    callback = null;
                }
                iSingerAPI.fetchOftenSingerList(callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchOftenSingerList");
        }

        /**
         * Eight arguments use bits 1 to 128. Example: mask 248 (8+16+32+64+128) keeps singerId,
         * singerMid and page, and sends pageSize 200, order 0, both flags true and no callback.
         */
        public static void fetchSingerDetail$default(ISingerAPI iSingerAPI, Integer singerId, String singerMid, int page, int pageSize, int order, boolean needSongs, boolean needAlbums, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    singerId = null;
                }
                if ((mask & 2) != 0) {
                    singerMid = null;
                }
                if ((mask & 4) != 0) {
                    page = 0;
                }
                if ((mask & 8) != 0) {
                    pageSize = 200;
                }
                if ((mask & 16) != 0) {
                    order = 0;
                }
                if ((mask & 32) != 0) {
                    needSongs = true;
                }
                if ((mask & 64) != 0) {
                    needAlbums = true;
                }
                if ((mask & 128) != 0) {
                    callback = null;
                }
                iSingerAPI.fetchSingerDetail(singerId, singerMid, page, pageSize, order, needSongs, needAlbums, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSingerDetail");
        }

        /**
         * Omitting both identifiers sets both to null, and they are forwarded as such.
         */
        public static void fetchSingerFavState$default(ISingerAPI iSingerAPI, Integer singerId, String singerMid, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    singerId = null;
                }
                if ((mask & 2) != 0) {
                    singerMid = null;
                }
                if ((mask & 4) != 0) {
                    callback = null;
                }
                iSingerAPI.fetchSingerFavState(singerId, singerMid, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSingerFavState");
        }

        /**
         * Same identifier and callback bits as fetchSingerFavState$default, forwarded to
         * fetchSingerWiki.
         */
        public static void fetchSingerWiki$default(ISingerAPI iSingerAPI, Integer singerId, String singerMid, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    singerId = null;
                }
                if ((mask & 2) != 0) {
                    singerMid = null;
                }
                if ((mask & 4) != 0) {
                    callback = null;
                }
                iSingerAPI.fetchSingerWiki(singerId, singerMid, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSingerWiki");
        }

        /**
         * Same identifier, paging and order defaults as fetchSingerDetail$default, but without the
         * two flags, so the callback moves to bit 32.
         */
        public static void fetchSongOfSinger$default(ISingerAPI iSingerAPI, Integer singerId, String singerMid, int page, int pageSize, int order, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    singerId = null;
                }
                if ((mask & 2) != 0) {
                    singerMid = null;
                }
                if ((mask & 4) != 0) {
                    page = 0;
                }
                if ((mask & 8) != 0) {
                    pageSize = 200;
                }
                if ((mask & 16) != 0) {
                    order = 0;
                }
                if ((mask & 32) != 0) {
                    callback = null;
                }
                iSingerAPI.fetchSongOfSinger(singerId, singerMid, page, pageSize, order, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSongOfSinger");
        }
    }
}
