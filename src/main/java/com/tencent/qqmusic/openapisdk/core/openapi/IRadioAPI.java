/*
 * Declares radio operations: listing public radio categories, listing radios by category ids, and
 * several endpoints marked deprecated in their annotations that fetch listen-now radios and their
 * songs or a public radio's songs. Every result arrives as an OpenApiResponse through a nullable
 * callback. Each helper in DefaultImpls rejects a non-null marker, then applies the default for
 * each set mask bit and forwards the call.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.Category;
import com.tencent.qqmusic.openapisdk.model.Radio;
import com.tencent.qqmusic.openapisdk.model.SongInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 电台相关接口
 */
public interface IRadioAPI {

    /**
     * 获取全部电台类型数据
     * @param callback 结果回调
     */
    void fetchCategoryOfPublicRadio(@Nullable
                                    Function1<? super OpenApiResponse<List<Category>>, Unit> callback);


    /**
     * 获取电台列表，后台已不再维护
     */
    @kotlin.Deprecated(message = "后台已不再维护，请勿使用")
    public void fetchJustListenRadio(@Nullable
                              Function1<? super OpenApiResponse<List<Radio>>, Unit> callback);

    /**
     * 获取公共电台列表数据
     * @param callback 结果回调
     */
    void fetchPublicRadioListByCategory(@NotNull List<Integer> categoryIds,
                                        @Nullable
                              Function1<? super OpenApiResponse<List<Radio>>, Unit> callback);


    /**
     * 获取电台中的歌曲，接口已经废弃
     * @param songNum 歌曲数量
     * @param callback 结果回调
     */
    @kotlin.Deprecated(message = "接口已经废弃，不在维护，请不要使用")
    public void fetchSongOfJustListenRadio(int songNum,
                                    @Nullable
                                    Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

    /**
     * 公共电台歌曲详情，后台已不再维护
     * @param radioId 电台id
     * @param pickTimes 获取歌曲的次数
     * @callback 结果回调
     */
    @kotlin.Deprecated(message = "后台已不再维护，请勿使用")
    public void fetchSongOfPublicRadio(int radioId,
                                   int pickTimes,
                                   @Nullable
                                   Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

    /**
     * 默认参数的实现，mask中置位的参数使用默认值
     */
    final class DefaultImpls {
        /**
         * The callback is the only parameter, so mask bit 1 decides whether it is replaced with
         * null.
         */
        public static void fetchCategoryOfPublicRadio$default(IRadioAPI api, Function1 callback, int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCategoryOfPublicRadio");
            }
            api.fetchCategoryOfPublicRadio((mask & 1) != 0 ? null : callback);
        }

        /**
         * Helper for a method that its annotation marks deprecated; as above, bit 1 nulls the only
         * parameter, the callback.
         */
        public static void fetchJustListenRadio$default(IRadioAPI api, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchJustListenRadio");
            }
            api.fetchJustListenRadio((mask & 1) != 0 ? null : callback);
        }

        public static void fetchPublicRadioListByCategory$default(IRadioAPI api, List categoryIds, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchPublicRadioListByCategory");
            }
            api.fetchPublicRadioListByCategory(categoryIds, (mask & 2) != 0 ? null : callback);
        }

        /**
         * songNum is forwarded unchanged; bit 2 nulls the callback.
         */
        public static void fetchSongOfJustListenRadio$default(IRadioAPI api, int songNum, Function1 callback, int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSongOfJustListenRadio");
            }
            api.fetchSongOfJustListenRadio(songNum, (mask & 2) != 0 ? null : callback);
        }

        /**
         * radioId is always forwarded. Bit 2 replaces pickTimes with 10 and bit 4 nulls the
         * callback; for example, mask 2 with pickTimes 3 forwards pickTimes 10.
         */
        public static void fetchSongOfPublicRadio$default(IRadioAPI api, int radioId, int pickTimes, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSongOfPublicRadio");
            }
            api.fetchSongOfPublicRadio(radioId, (mask & 2) != 0 ? 10 : pickTimes, (mask & 4) != 0 ? null : callback);
        }
    }

}
