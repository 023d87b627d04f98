/*
 * Declares app-style operations: fetching one style by id, fetching a paged style list, and
 * opening a limited-time free period for a style given either as an object or as a string id. Each
 * method returns void and reports through a nullable callback taking an OpenApiResponse. The
 * nested bridges null or default the masked arguments and then make one call on the instance.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.AppStyleData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IAppStyleAPI {
    /**
     * styleId is a nullable Long here, while openFreeLimitedTimeByStyleId takes a non-null String,
     * so a caller holding one form must convert it for the other method.
     */
    void fetchStyleById(@Nullable Long styleId, @Nullable Function1<? super OpenApiResponse<AppStyleData>, Unit> callback);

    void fetchStyleList(int page, int size, @Nullable Function1<? super OpenApiResponse<List<AppStyleData>>, Unit> callback);

    void openFreeLimitedTimeByStyle(@NotNull AppStyleData style, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

    void openFreeLimitedTimeByStyleId(@NotNull String styleId, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

    // Default-argument bridges; each set bit in the mask replaces that argument with its default.
    public final class DefaultImpls {
        /**
         * Bit 1 nulls styleId and bit 2 nulls the callback. Example: mask 3 calls
         * fetchStyleById(null, null).
         */
        public static void fetchStyleById$default(IAppStyleAPI api, Long styleId, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchStyleById");
            } else if ((mask & 1) != 0) {
                styleId = null;
            }
            if ((mask & 2) != 0) {
                callback = null;
            }
            api.fetchStyleById(styleId, callback);
        }

        /**
         * The defaults here are page 0 and size 30, unlike the size 20 used by the album bridges.
         * Example: mask 2 keeps page as passed and sends size 30.
         */
        public static void fetchStyleList$default(IAppStyleAPI api, int page, int size, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchStyleList");
            }
            if ((mask & 1) != 0) {
                page = 0;
            }
            if ((mask & 2) != 0) {
                size = 30;
            }
            if ((mask & 4) != 0) {
                callback = null;
            }
            api.fetchStyleList(page, size, callback);
        }

        /**
         * style is required and has no bit; bit 2 nulls the callback.
         */
        public static void openFreeLimitedTimeByStyle$default(IAppStyleAPI api, AppStyleData style, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openFreeLimitedTimeByStyle");
            } else if ((mask & 2) != 0) {
                callback = null;
            }
            api.openFreeLimitedTimeByStyle(style, callback);
        }

        /**
         * styleId is required and has no bit; only bit 2, the callback, is replaced with null
         * before the call.
         */
        public static void openFreeLimitedTimeByStyleId$default(IAppStyleAPI api, String styleId, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openFreeLimitedTimeByStyle");
            } else if ((mask & 2) != 0) {
                callback = null;
            }
            api.openFreeLimitedTimeByStyleId(styleId, callback);
        }
    }
}
