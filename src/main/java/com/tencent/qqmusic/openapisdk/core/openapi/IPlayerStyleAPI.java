/*
 * Declares the player and lyric skin operations. They page through skin lists, look up one style
 * either as skin-page or as player wrapping data, and open limited-time free use by style id, by
 * PlayerStyleData or by string id. They also obtain a QR code for picture upload, poll upload
 * status by a login key, fetch mask diagram data and upload a custom picture. Results arrive as
 * OpenApiResponse values through nullable callbacks. DefaultImpls gives each method a static
 * helper that checks the marker is null, applies defaults for the masked arguments and forwards
 * the call; the two openFreeLimitedTimeByPlayStyle overloads get helpers of the same name told
 * apart by parameter type.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.MaskDiagramData;
import com.tencent.qqmusic.openapisdk.model.PlayerStyleData;
import com.tencent.qqmusic.openapisdk.model.UploadPicQRData;
import com.tencent.qqmusic.openapisdk.model.UploadPicQRStatusData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 歌词皮肤相关api
 */
public interface IPlayerStyleAPI {

    /**
     * 获取皮肤页列表
     */
    void fetchPlayerStyleList(int page,
                              int pageSize,
                              @Nullable Function1<? super OpenApiResponse<List<PlayerStyleData>>, Unit> callback);


    /**
     * 开通限时免费
     * @param styleId 皮肤id
     * @param livePeriodType 时间段
     * @param callback 结果回调
     */
    void openFreeLimitedTime(@Nullable Long styleId,
                             @Nullable String livePeriodType,
                             @Nullable
                     Function1<? super OpenApiResponse<Boolean>, Unit> callback);

    /**
     * 获取歌词皮肤在皮肤页的包装数据
     */
    void fetchPlayerStyleById(@Nullable Long styleId,
                              @Nullable Function1<? super OpenApiResponse<PlayerStyleData>, Unit> callback);

    /**
     * 获取歌词皮肤页列表
     * @param page 分页
     * @param pageSize 每页大小
     */
    void fetchPlayerImmersiveLyricList(int page,
                                       int pageSize,
                                       @Nullable Function1<? super OpenApiResponse<List<PlayerStyleData>>, Unit> callback);

    /**
     * 获取歌词皮肤在播放器的包装数据
     */
    void fetchLyricStyleById(@Nullable Long styleId,
                             @Nullable
                            Function1<? super OpenApiResponse<PlayerStyleData>, Unit> callback);

    /**
     * 获取二维码
     */
    void fetchUploadPicQRCode(@Nullable Function1<? super OpenApiResponse<UploadPicQRData>, Unit> callback);

    /**
     * 通过皮肤数据开通限时免费
     * @param style 皮肤数据
     */
    void openFreeLimitedTimeByPlayStyle(@NotNull PlayerStyleData style,
                             @Nullable
                    Function1<? super OpenApiResponse<Boolean>, Unit> callback);

    /**
     * 轮询是否已经上传了
     */
    void fetchLoopQRCodeStatus(@NotNull String loginKey,
                               @Nullable Function1<? super OpenApiResponse<UploadPicQRStatusData>, Unit> callback);


    /**
     * 获取漏出镂空信息
     * @param style 样式
     * @param maskInfo 遮罩信息
     */
    void fetchMaskDiagram(int style,
                         @NotNull String maskInfo,
                         @Nullable Function1<? super OpenApiResponse<MaskDiagramData>, Unit> callback);


    /**
     * 通过styleId开通限时免费
     */
    void openFreeLimitedTimeByPlayStyle(@NotNull String styleId,
                             @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);



    /**
     * 上传照片
     * @param quality 清晰度
     * @param layout 布局方式
     * @param data 图片数据
     */
    void uploadDiyPic(
            int quality,
            @NotNull String layout,
            @NotNull String data,
            @Nullable Function1<? super OpenApiResponse<String>, Unit> callback);

    /**
     * 默认参数的实现，mask中置位的参数使用默认值
     */
    final class DefaultImpls {
        /**
         * loginKey always passes through; bit 2 replaces the callback with null. A non-null marker
         * throws before the call.
         */
        public static void fetchLoopQRCodeStatus$default(IPlayerStyleAPI api, String loginKey, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchLoopQRCodeStatus");
            }
            api.fetchLoopQRCodeStatus(loginKey, (mask & 2) != 0 ? null : callback);
        }

        /**
         * Bit 1 nulls styleId and bit 2 nulls the callback, so mask 3 forwards (null, null).
         */
        public static void fetchLyricStyleById$default(IPlayerStyleAPI api, Long styleId, Function1 callback, int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchLyricStyleById");
            }
            api.fetchLyricStyleById((mask & 1) != 0 ? null : styleId, (mask & 2) != 0 ? null : callback);
        }

        /**
         * style and maskInfo are forwarded as given; only bit 4, the callback's position, is read.
         */
        public static void fetchMaskDiagram$default(IPlayerStyleAPI api, int style, String maskInfo, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchMaskDiagram");
            }
            api.fetchMaskDiagram(style, maskInfo, (mask & 4) != 0 ? null : callback);
        }

        /**
         * Bit 1 sets page to 0, bit 2 sets pageSize to 30 and bit 4 nulls the callback; for
         * example, mask 2 with page 5 and pageSize 10 forwards page 5 and pageSize 30.
         */
        public static void fetchPlayerImmersiveLyricList$default(IPlayerStyleAPI api, int page, int pageSize,
                Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchPlayerImmersiveLyricList");
            }
            // These page defaults are the same as those of fetchPlayerStyleList$default, so both
            // lists start at page 0 with 30 items when left unspecified.
            api.fetchPlayerImmersiveLyricList((mask & 1) != 0 ? 0 : page, (mask & 2) != 0 ? 30 : pageSize,
                    (mask & 4) != 0 ? null : callback);
        }

        /**
         * Uses the same layout as fetchLyricStyleById$default: bit 1 nulls styleId and bit 2 nulls
         * the callback.
         */
        public static void fetchPlayerStyleById$default(IPlayerStyleAPI api, Long styleId, Function1 callback, int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchPlayerStyleById");
            }
            api.fetchPlayerStyleById((mask & 1) != 0 ? null : styleId, (mask & 2) != 0 ? null : callback);
        }

        /**
         * Default paging here is page 0 with 30 items; for example, mask 3 forwards (0, 30,
         * callback).
         */
        public static void fetchPlayerStyleList$default(IPlayerStyleAPI api, int page, int pageSize, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchPlayerStyleList");
            }
            api.fetchPlayerStyleList((mask & 1) != 0 ? 0 : page, (mask & 2) != 0 ? 30 : pageSize,
                    (mask & 4) != 0 ? null : callback);
        }

        /**
         * The callback is the only parameter, so bit 1 alone decides whether it is forwarded or
         * replaced with null.
         */
        public static void fetchUploadPicQRCode$default(IPlayerStyleAPI api, Function1 callback, int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchUploadPicQRCode");
            }
            api.fetchUploadPicQRCode((mask & 1) != 0 ? null : callback);
        }

        /**
         * styleId and livePeriodType pass through even though both are nullable; only bit 4 is
         * applied, and it nulls the callback.
         */
        public static void openFreeLimitedTime$default(IPlayerStyleAPI api, Long styleId, String livePeriodType,
                Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openFreeLimitedTime");
            }
            api.openFreeLimitedTime(styleId, livePeriodType, (mask & 4) != 0 ? null : callback);
        }

        /**
         * This helper serves the overload taking a PlayerStyleData; style is forwarded and bit 2
         * nulls the callback.
         */
        public static void openFreeLimitedTimeByPlayStyle$default(IPlayerStyleAPI api, PlayerStyleData style,
                Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openFreeLimitedTimeByPlayStyle");
            }
            api.openFreeLimitedTimeByPlayStyle(style, (mask & 2) != 0 ? null : callback);
        }

        /**
         * This helper serves the overload taking a String style id; it has the same name and mask
         * rule as the one above and differs only in its second parameter type, which chooses the
         * overload.
         */
        public static void openFreeLimitedTimeByPlayStyle$default(IPlayerStyleAPI api, String styleId,
                Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openFreeLimitedTimeByPlayStyle");
            }
            api.openFreeLimitedTimeByPlayStyle(styleId, (mask & 2) != 0 ? null : callback);
        }

        /**
         * quality, layout and data are forwarded as given; the callback is the fourth parameter,
         * so bit 8 nulls it.
         */
        public static void uploadDiyPic$default(IPlayerStyleAPI api, int quality, String layout, String data,
                Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: uploadDiyPic");
            }
            api.uploadDiyPic(quality, layout, data, (mask & 8) != 0 ? null : callback);
        }
    }
}
