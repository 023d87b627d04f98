/*
 * Declares asynchronous fetches for operational content: one page of a shelf chosen by id, page,
 * scene and direction, and area data for several fixed sections or for any area id. Every result
 * reaches a nullable callback wrapped in an OpenApiResponse. Each helper in DefaultImpls checks
 * that the marker is null, then forwards every argument unchanged except the callback, which a set
 * bit in the mask turns into null.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.Area;
import com.tencent.qqmusic.openapisdk.model.AreaShelf;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every section method takes a nullable list of integers for direction and hands it on unchanged;
 * none of the helpers below substitutes a default for it.
 */
public interface IOperAreaAPI {

    /**
     * 获取板块内容
     * @param shelfId 板块id
     * @param page 分页
     * @param shelfScene 场景
     * @param direction 方向
     * @callback 结果回调
     */
    void fetchShelfContent(int shelfId,
                           int page,
                           @NotNull String shelfScene,
                           int direction,
                           @Nullable
                         Function1<? super OpenApiResponse<AreaShelf>, Unit> callback);

    /**
     * 获取高品质专区数据
     * @param direction 方向
     * @callback 结果回调
     */
    void fetchHiresSectionByShelfTypes(@Nullable List<Integer> direction,
                                       @Nullable Function1<? super OpenApiResponse<Area>, Unit> callback);


    /**
     * 获取杜比专区数据
     * @param direction 方向
     * @callback 结果回调
     */
    void fetchDolbySectionByShelfTypes(@Nullable List<Integer> direction,
                                    @Nullable Function1<? super OpenApiResponse<Area>, Unit> callback);

    /**
     * 获取星海主题专区数据
     * @param direction 方向
     * @callback 结果回调
     */
     void fetchGalaxySectionByShelfTypes(@Nullable List<Integer> direction,
                                      @Nullable Function1<? super OpenApiResponse<Area>, Unit> callback);

    /**
     * 通过专区id获取对应的专区数据
     * @param areaId 数据分类的id
     * @param direction 方向
     * @callback 结果回调
     */
     void fetchAreaSectionByShelfTypes(int areaId,
                                    @Nullable List<Integer> direction,
                                    @Nullable Function1<? super OpenApiResponse<Area>, Unit> callback);

    /**
     * 默认参数的实现，mask中置位的参数使用默认值
     */
    final class DefaultImpls {
        /**
         * areaId and direction are forwarded as given; the callback is the third parameter, so bit
         * 4 nulls it.
         */
        public static void fetchAreaSectionByShelfTypes$default(IOperAreaAPI api, int areaId, List direction,
                Function1 callback, int mask, Object marker) {
            // A non-null marker stands for a super call with default arguments; the helper throws
            // before any implementation method runs.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAreaSectionByShelfTypes");
            }
            api.fetchAreaSectionByShelfTypes(areaId, direction, (mask & 4) != 0 ? null : callback);
        }

        /**
         * The callback is the second parameter, so bit 2 nulls it; direction is passed through
         * even if bit 1 is set.
         */
        public static void fetchDolbySectionByShelfTypes$default(IOperAreaAPI api, List direction, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchDolbySectionByShelfTypes");
            }
            api.fetchDolbySectionByShelfTypes(direction, (mask & 2) != 0 ? null : callback);
        }

        /**
         * Same rule as the previous helper: only bit 2 is read, and it drops the callback.
         */
        public static void fetchGalaxySectionByShelfTypes$default(IOperAreaAPI api, List direction, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchGalaxySectionByShelfTypes");
            }
            api.fetchGalaxySectionByShelfTypes(direction, (mask & 2) != 0 ? null : callback);
        }

        /**
         * Again only bit 2 is read; for example, mask 3 forwards direction unchanged and a null
         * callback.
         */
        public static void fetchHiresSectionByShelfTypes$default(IOperAreaAPI api, List direction, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchHiresSectionByShelfTypes");
            }
            api.fetchHiresSectionByShelfTypes(direction, (mask & 2) != 0 ? null : callback);
        }

        /**
         * The callback is the fifth parameter, so the mask bit 0x10 nulls it; shelfId, page,
         * shelfScene and direction pass through untouched whatever other bits are set.
         */
        public static void fetchShelfContent$default(IOperAreaAPI api, int shelfId, int page, String shelfScene,
                int direction, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchShelfContent");
            }
            api.fetchShelfContent(shelfId, page, shelfScene, direction, (mask & 0x10) != 0 ? null : callback);
        }
    }

}
