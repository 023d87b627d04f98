/*
 * Declares ranking operations: one rank's details or its songs, paged by page and pageSize, the
 * list of open rank groups, and several calls that their kotlin.Deprecated annotations steer away
 * from, some toward fetchAllRankGroup. Results come back as OpenApiResponse values through
 * callbacks, which are nullable except on fetchRankList and fetchSongDetails, where they are
 * @NotNull. Each helper in DefaultImpls rejects a non-null marker, then fills the defaults picked
 * out by the mask bits and forwards the call.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.Category;
import com.tencent.qqmusic.openapisdk.model.Rank;
import com.tencent.qqmusic.openapisdk.model.RankGroup;
import com.tencent.qqmusic.openapisdk.model.SongInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  排行相关接口
 */
public interface IRankAPI {

    /**
     * 获取全部排行类型数据
     * @callback 结果回调
     *
     */
    @kotlin.Deprecated(message = "fetchAllRankGroup(OpenApiCallback<OpenApiResponse<List<RankGroup>>>?)")
    void fetchCategoryOfRank(@Nullable Function1<? super OpenApiResponse<List<Category>>, Unit> callback);


    /**
     * 获取全部榜
     * @callback 结果回调
     */
    @kotlin.Deprecated(message = "后台已不再维护，请勿使用")
    void fetchRankList(@NotNull Function1<? super OpenApiResponse<List<Rank>>, Unit> callback);


    /**
     * 获取榜详情
     * @param type 榜id
     * @param page 分页
     * @param pageSize 每页大小
     * @callback 结果回调
     */
    void fetchRankDetail(int type,
                         int page,
                         int pageSize,
                         @Nullable
                Function1<? super OpenApiResponse<Rank>, Unit> callback);

    /**
     * 按排行类型获取榜详情
     * @param categoryIds 排行类型
     * @callback 结果回调
     */
    @kotlin.Deprecated(message = "fetchAllRankGroup(OpenApiCallback<OpenApiResponse<List<RankGroup>>>?)")
    void fetchRankDetailByCategory(@NotNull List<Integer> categoryIds,
                                   @Nullable
                            Function1<? super OpenApiResponse<Rank>, Unit> callback);

    /**
     * 获取榜中的歌曲
     * @param type 榜id
     * @param page 分页
     * @param pageSize 每页大小
     * @callback 结果回调
     */
    void fetchSongOfRank(int type,
                         int page,
                         int pageSize,
                         @Nullable
                         Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);


    /**
     * 获取歌曲的详细信息
     * @param songs 歌曲列表
     * @callback 结果回调
     */
    @kotlin.Deprecated(message = "不建议使用")
    void fetchSongDetails(@NotNull List<SongInfo> songs,
                          @NotNull
                       Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

    /**
     * 获取开放榜列表
     * @param callback 回调
     */
    public void fetchAllRankGroup(@Nullable Function1<? super OpenApiResponse<List<RankGroup>>, Unit> callback);

    /**
     * 默认参数的实现，mask中置位的参数使用默认值
     */
    final class DefaultImpls {
        /**
         * The callback is the only parameter, so bit 1 alone turns it into null.
         */
        public static void fetchAllRankGroup$default(IRankAPI api, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAllRankGroup");
            }
            api.fetchAllRankGroup((mask & 1) != 0 ? null : callback);
        }

        /**
         * Same single-bit rule as fetchAllRankGroup$default, for the deprecated category call.
         */
        public static void fetchCategoryOfRank$default(IRankAPI api, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCategoryOfRank");
            }
            api.fetchCategoryOfRank((mask & 1) != 0 ? null : callback);
        }

        /**
         * type is always forwarded. Bit 2 sets page to 0, bit 4 sets pageSize to 200 and bit 8
         * nulls the callback; for example, mask 6 with type 4 forwards (4, 0, 200, callback).
         */
        public static void fetchRankDetail$default(IRankAPI api, int type, int page, int pageSize, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchRankDetail");
            }
            api.fetchRankDetail(type, (mask & 2) != 0 ? 0 : page, (mask & 4) != 0 ? 200 : pageSize,
                    (mask & 8) != 0 ? null : callback);
        }

        /**
         * categoryIds is forwarded unchanged; bit 2 nulls the callback.
         */
        public static void fetchRankDetailByCategory$default(IRankAPI api, List categoryIds, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchRankDetailByCategory");
            }
            api.fetchRankDetailByCategory(categoryIds, (mask & 2) != 0 ? null : callback);
        }

        /**
         * Uses the same defaults as fetchRankDetail$default, page 0 and pageSize 200, so song
         * lists and rank details share paging when callers leave it unset; bit 8 nulls the
         * callback.
         */
        public static void fetchSongOfRank$default(IRankAPI api, int type, int page, int pageSize, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSongOfRank");
            }
            api.fetchSongOfRank(type, (mask & 2) != 0 ? 0 : page, (mask & 4) != 0 ? 200 : pageSize,
                    (mask & 8) != 0 ? null : callback);
        }
    }


}
