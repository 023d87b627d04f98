/*
 * Declares the user-account calls of the open API: member information, user info, free
 * limited-time profit and authorization, and whether the Dolby, Galaxy and Excellent qualities can
 * be tried. Every method returns void and hands its result to a nullable callback that takes an
 * OpenApiResponse with a typed payload and returns Unit. The nested DefaultImpls holder lets
 * callers omit trailing arguments. Each of its helpers takes the receiver, the arguments, an int
 * mask and a final Object, fills in defaults for the flagged arguments, and then calls the
 * matching interface method once.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.model.IotVipInfo;
import com.tencent.qqmusic.openapisdk.model.ProfitInfo;
import com.tencent.qqmusic.openapisdk.model.UserInfo;
import com.tencent.qqmusic.openapisdk.model.VipInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public interface IUserAPI {
    /**
     * The three try-play checks share one shape: the callback receives a Boolean response, and the
     * helpers below default it to null.
     */
    void canTryPlayDolbyQuality(@Nullable Function1<? super OpenApiResponse<Boolean>, Unit> function1);

    void canTryPlayExcellentQuality(@Nullable Function1<? super OpenApiResponse<Boolean>, Unit> function1);

    void canTryPlayGalaxyQuality(@Nullable Function1<? super OpenApiResponse<Boolean>, Unit> function1);

    void fetchGreenMemberInformation(@Nullable Function1<? super OpenApiResponse<VipInfo>, Unit> function1);

    void fetchIotMemberInformation(@Nullable Function1<? super OpenApiResponse<IotVipInfo>, Unit> function1);

    void fetchPartnerMemberInformation(@Nullable Function1<? super OpenApiResponse<VipInfo>, Unit> function1);

    /**
     * needCheckTokenIsExpire comes after the callback, and the helper defaults it to true, so
     * omitting it passes true rather than false.
     */
    void fetchUserInfo(@Nullable Function1<? super OpenApiResponse<UserInfo>, Unit> function1, boolean needCheckTokenIsExpire);

    /**
     * type has no default in the helper, so only the callback can be left out.
     */
    void getFreeLimitedTimeProfitInfo(int type, @Nullable Function1<? super OpenApiResponse<ProfitInfo>, Unit> function1);

    /**
     * This is the only method here that declares NoImplFoundException, and its helper lets that
     * exception propagate to the caller unchanged.
     */
    void openFreeLimitedTimeAuth(int type, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> function1) throws NoImplFoundException;

    // Each set bit in the mask replaces the matching argument with its default value.
    public static final class DefaultImpls {
        /**
         * Mask bit 1 stands for the callback and bit 2 for the flag, so mask 3 calls
         * fetchUserInfo(null, true) and mask 2 keeps the given callback and sends true.
         */
        public static void fetchUserInfo$default(IUserAPI iUserAPI, Function1 function1, boolean z, int i, Object obj) {
            // In every helper here, a non-null trailing Object throws before any default is
            // applied or the receiver is called.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchUserInfo");
            }
            if ((i & 1) != 0) {
                function1 = null;
            }
            if ((i & 2) != 0) {
                z = true;
            }
            iUserAPI.fetchUserInfo(function1, z);
        }

        /**
         * Bit 1 would belong to type, which has no default, so that bit is ignored and only bit 2
         * clears the callback.
         */
        public static void openFreeLimitedTimeAuth$default(IUserAPI iUserAPI, int i, Function1 function1, int i2, Object obj) throws NoImplFoundException {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openFreeLimitedTimeAuth");
            }
            if ((i2 & 2) != 0) {
                function1 = null;
            }
            iUserAPI.openFreeLimitedTimeAuth(i, function1);
        }

        public static void getFreeLimitedTimeProfitInfo$default(IUserAPI iUserAPI, int i, Function1 function1, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFreeLimitedTimeProfitInfo");
            }
            if ((i2 & 2) != 0) {
                function1 = null;
            }
            iUserAPI.getFreeLimitedTimeProfitInfo(i, function1);
        }

        /**
         * The member-information and try-play helpers below differ only in the target method: bit
         * 1 replaces the callback with null, and when it is clear the callback is passed as given.
         */
        public static void fetchGreenMemberInformation$default(IUserAPI iUserAPI, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchGreenMemberInformation");
            }
            if ((i & 1) != 0) {
                function1 = null;
            }
            iUserAPI.fetchGreenMemberInformation(function1);
        }

        public static void fetchIotMemberInformation$default(IUserAPI iUserAPI, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchIotMemberInformation");
            }
            if ((i & 1) != 0) {
                function1 = null;
            }
            iUserAPI.fetchIotMemberInformation(function1);
        }

        public static void fetchPartnerMemberInformation$default(IUserAPI iUserAPI, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchPartnerMemberInformation");
            }
            if ((i & 1) != 0) {
                function1 = null;
            }
            iUserAPI.fetchPartnerMemberInformation(function1);
        }

        public static void canTryPlayDolbyQuality$default(IUserAPI iUserAPI, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: canTryPlayDolbyQuality");
            }
            if ((i & 1) != 0) {
                function1 = null;
            }
            iUserAPI.canTryPlayDolbyQuality(function1);
        }

        public static void canTryPlayGalaxyQuality$default(IUserAPI iUserAPI, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: canTryPlayGalaxyQuality");
            }
            if ((i & 1) != 0) {
                function1 = null;
            }
            iUserAPI.canTryPlayGalaxyQuality(function1);
        }

        public static void canTryPlayExcellentQuality$default(IUserAPI iUserAPI, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: canTryPlayExcellentQuality");
            }
            if ((i & 1) != 0) {
                function1 = null;
            }
            iUserAPI.canTryPlayExcellentQuality(function1);
        }
    }
}
