/*
 * Declares the library-internal network calls: token and login exchanges, song URL and metadata
 * fetches, configuration, quota and VIP queries. Most methods are asynchronous and hand their
 * outcome to a Kotlin Function1 callback that receives an OpenApiResponse. getCdnConfig and
 * getSession instead block and return a nullable value directly, so they belong on a worker
 * thread. fetchSignedUrl differs again, because its callback takes a Pair of a Long and a String.
 * DefaultImpls supplies static bridges that stand in for Kotlin default arguments, replacing each
 * omitted argument with null or false before forwarding to the instance.
 */
package com.tencent.qqmusic.openapisdk.business_common.openapi;

import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonObject;
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig;
import com.tencent.qqmusic.openapisdk.business_common.model.DownloadQuotaInfo;
import com.tencent.qqmusic.openapisdk.business_common.model.ReportDownloadQuotaResp;
import com.tencent.qqmusic.openapisdk.business_common.network.entity.CdnJsonData;
import com.tencent.qqmusic.openapisdk.business_common.session.GetSession;
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse;
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo;
import com.tencent.qqmusic.openapisdk.model.ProfitInfo;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.model.VipInfo;
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole;
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs;
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyListData;
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyTrackData;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Open API 内部接口
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface OpenApiInner {


    /**
     * The callback is nullable, so a caller may fire the exchange without waiting for a result.
     * getToken$default passes null when mask bit 2 is set.
     */
    void getToken(@NotNull String code, @Nullable Function1<? super OpenApiResponse<String>, Unit> callback);

    void logoutSerer(@NotNull String openId, @NotNull String accessToken, @NotNull String refreshToken, @NotNull Function1<? super OpenApiResponse<Boolean>, Unit> callback);

    void verifyAccessToken(@NotNull String openid, @NotNull Function1<? super OpenApiResponse<Boolean>, Unit> result);

    void fetchDeviceLoginAuthAccessToken(@NotNull String code, @Nullable Function1<? super OpenApiResponse<String>, Unit> callback);

    /**
     * This overload has no sound-effect info. The overload below adds a nullable
     * ProfitInfo.SoundEffectInfo, and each overload has its own trySuperQuality$default bridge.
     */
    void trySuperQuality(int from, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

    void fetchMusicTherapyTrack(
            int categoryId,
            @Nullable Function1<? super OpenApiResponse<MusicTherapyTrackData>, Unit> callback
    );

    /**
     * Both the id and mid lists are nullable, so a caller can name songs by either one.
     * fetchSongInfoBatchUrl$default can null each of the three arguments independently.
     */
    void fetchSongInfoBatchUrl(@Nullable List<Long> id, @Nullable List<String> mid, @Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

    void fetchCommonConfig(@NotNull Function1<? super OpenApiResponse<CommonConfig>, Unit> callback);

    /**
     * autoPlay defaults to false through refreshSongInfoBatchUrl$default. The callback has no
     * default and is always forwarded.
     */
    void refreshSongInfoBatchUrl(@NotNull List<SongInfo> songList, boolean autoPlay, @NotNull Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

    void fetchAiListenTogetherRecSongs(
            long uin,
            @Nullable Map<String, String> params,
            boolean switchSongWasUsed,
            @Nullable Function1<? super OpenApiResponse<AiListenTogetherRecSongs>, Unit> callback
    );

    void fetchOAuthAccessToken(@NotNull String authCode, @Nullable Function1<? super OpenApiResponse<String>, Unit> callback);


    void fetchMusicTherapyList(@Nullable Function1<? super OpenApiResponse<MusicTherapyListData>, Unit> callback);

    void fetchPartnerLoginAuthAccessToken(
            @NotNull String partnerId,
            @NotNull String openId,
            @NotNull String accessToken,
            @NotNull String uin,
            @Nullable Function1<? super OpenApiResponse<String>, Unit> callback
    );

    void fetchPhoneLoginInfo(
            @NotNull String phoneNumber,
            @NotNull String code,
            @NotNull Function1<? super OpenApiResponse<PhoneLoginInfo>, Unit> callback
    );

    void fetchSongInfoLite(@NotNull List<SongInfo> songList, @Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

    /**
     * <pre>
     *
     * 耗时操作
     * 获取 cdn
     *
     * </pre>
     */
    @Nullable
    @WorkerThread
    public abstract CdnJsonData getCdnConfig(boolean force);

    /**
     * <pre>
     *
     * 耗时操作
     * 获取 Session
     *
     * </pre>
     */
    @Nullable
    @WorkerThread
    public abstract GetSession getSession();

    /**
     * Takes a ready-built Gson JsonObject body and returns the raw JsonObject response rather than
     * a typed model.
     */
    void postJsonRequest(@NotNull JsonObject requestBody, @NotNull Function1<? super OpenApiResponse<JsonObject>, Unit> callback);

    void setCdnEnabled(boolean enable);

    /**
     * Accepts any number of cookie strings, including none, and may return null instead of a map.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Nullable
    Map<String, String> buildHeaders(@NotNull String... cookie);


    void reportDownloadQuota(long count, int downloadQuality, @NotNull Function1<? super OpenApiResponse<ReportDownloadQuotaResp>, Unit> callback);




    void fetchDownloadQuota(@Nullable List<String> mid, @NotNull List<Long> id, @NotNull Function1<? super OpenApiResponse<DownloadQuotaInfo>, Unit> callback);



    void trySuperQuality(int from, @Nullable ProfitInfo.SoundEffectInfo soundEffectInfo, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);




    /**
     * The callback gets a kotlin.Pair of a Long and a String instead of an OpenApiResponse
     * wrapper.
     */
    void fetchSignedUrl(long songId, @NotNull String encryptSongId, long mediaVersion, @NotNull Function1<? super Pair<Long, String>, Unit> callback);

    /**
     * 获取AI伴唱角色列表
     *
     * @param songId 歌曲ID
     * @param callback 回调
     */
    void fetchAiAccompanyRoles(
            @Nullable Long songId,
            @Nullable Function1<? super OpenApiResponse<List<AIAccompanyRole>>, Unit> callback
    );

    /**
     * 检查用户授权状态
     *
     * @param appid      应用ID
     * @param openId     用户openid
     * @param authCode   授权码
     * @param callback   响应回调
     */
    void checkAuthStatus(
            @NotNull String appid,
            @NotNull String openId,
            @NotNull String authCode,
            @NotNull Function1<? super OpenApiResponse<Boolean>, Unit> callback
    );

    /**
     *  获取会员信息
     *
     */
    void fetchVipInfo(@Nullable Function1<? super OpenApiResponse<VipInfo>, Unit> callback);



    // Default-argument bridges: each set bit in mask marks an omitted argument
    public static final class DefaultImpls {
        /**
         * Each bridge throws when handler is non-null, the case its message calls a super call,
         * and otherwise forwards to the instance. Here callback is parameter index 1, so mask bit
         * 2 drops it.
         */
        public static void fetchDeviceLoginAuthAccessToken$default(OpenApiInner inner, String code, Function1 callback, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchDeviceLoginAuthAccessToken");
            }
            inner.fetchDeviceLoginAuthAccessToken(code, (mask & 2) != 0 ? null : callback);
        }

        public static void fetchOAuthAccessToken$default(OpenApiInner inner, String authCode, Function1 callback, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchOAuthAccessToken");
            }
            inner.fetchOAuthAccessToken(authCode, (mask & 2) != 0 ? null : callback);
        }

        /**
         * callback is the fifth parameter (index 4), so its bit is 0x10. With mask 0x10 the four
         * strings are forwarded unchanged and the callback becomes null.
         */
        public static void fetchPartnerLoginAuthAccessToken$default(OpenApiInner inner, String partnerId, String openId, String accessToken, String uin, Function1 callback, int mask,
                Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchPartnerLoginAuthAccessToken");
            }
            inner.fetchPartnerLoginAuthAccessToken(partnerId, openId, accessToken, uin, (mask & 0x10) != 0 ? null : callback);
        }

        /**
         * Bits 1, 2 and 4 map to id, mid and callback in that order. For example, mask 6 keeps id
         * and sends both mid and callback as null.
         */
        public static void fetchSongInfoBatchUrl$default(OpenApiInner inner, List id, List mid, Function1 callback, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSongInfoBatchUrl");
            }
            inner.fetchSongInfoBatchUrl((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? null : mid, (mask & 4) != 0 ? null : callback);
        }

        public static void fetchSongInfoLite$default(OpenApiInner inner, List songList, Function1 callback, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSongInfoLite");
            }
            inner.fetchSongInfoLite(songList, (mask & 2) != 0 ? null : callback);
        }

        /**
         * fetchVipInfo has a single parameter, so its callback sits at index 0 and uses bit 1
         * rather than bit 2.
         */
        public static void fetchVipInfo$default(OpenApiInner inner, Function1 callback, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchVipInfo");
            }
            inner.fetchVipInfo((mask & 1) != 0 ? null : callback);
        }

        public static void getToken$default(OpenApiInner inner, String code, Function1 callback, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getToken");
            }
            inner.getToken(code, (mask & 2) != 0 ? null : callback);
        }

        /**
         * Bit 2 turns autoPlay into false. songList and callback have no bit and always pass
         * through as given.
         */
        public static void refreshSongInfoBatchUrl$default(OpenApiInner inner, List songList, boolean autoPlay, Function1 callback, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: refreshSongInfoBatchUrl");
            }
            inner.refreshSongInfoBatchUrl(songList, (mask & 2) != 0 ? false : autoPlay, callback);
        }

        /**
         * In the three-argument overload, bit 2 nulls soundEffectInfo and bit 4 nulls callback.
         * For example, mask 4 keeps the sound effect but drops the callback.
         */
        public static void trySuperQuality$default(OpenApiInner inner, int from, ProfitInfo.SoundEffectInfo soundEffectInfo, Function1 callback, int mask,
                Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trySuperQuality");
            }
            inner.trySuperQuality(from, (mask & 2) != 0 ? null : soundEffectInfo, (mask & 4) != 0 ? null : callback);
        }

        /**
         * This bridge shares its name with the one above but takes fewer parameters, so Java picks
         * between them by argument list. Here bit 2 nulls the callback.
         */
        public static void trySuperQuality$default(OpenApiInner inner, int from, Function1 callback, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trySuperQuality");
            }
            inner.trySuperQuality(from, (mask & 2) != 0 ? null : callback);
        }
    }
}
