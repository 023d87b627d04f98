/*
 * Combines nineteen API interfaces, among them the user and weather ones, into one OpenApi type.
 * It adds calls for custom scene song lists, hot keys, free-listen data, operations info, QR-code
 * login and binding, green orders, sound effects and musicSkill requests. Most calls return void
 * and deliver an OpenApiResponse to a callback. getSongInfo, searchSongs, getSongDescription and
 * joinSongIds return their value directly instead. executeRequest is given a lambda that receives
 * this OpenApi and a callback, and it returns an OpenApiResponse of that callback's payload type.
 * DefaultImpls supplies argument defaults for callers that omit them, using the same mask and
 * trailing Object scheme as the user API.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.FreeListenInfo;
import com.tencent.qqmusic.openapisdk.model.HotKey;
import com.tencent.qqmusic.openapisdk.model.LoginQRCode;
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem;
import com.tencent.qqmusic.openapisdk.model.OperationsInfo;
import com.tencent.qqmusic.openapisdk.model.OrderInfo;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.model.SongListItem;
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An OpenApi implementation must provide every method of all nineteen parent interfaces as well as
 * the ones declared here.
 */
public interface OpenApi extends IFolderAPI, IAlbumAPI, IRecentPlayAPI, ISongAPI, ILyricAPI, IOperAreaAPI, IRadioAPI, IRankAPI, ISearchAPI, IRecommendAPI, IUserAPI, ISingerAPI, ILongAudioAPI, IFreeLoginAPI, IPlayerStyleAPI, IAppStyleAPI, IWeatherInfoAPI, IVipAPI, IDeprecatedInterface {
    @kotlin.Deprecated(message = "不建议使用")
    void checkLegacyFeature(@NotNull Function1<? super OpenApiResponse<Boolean>, Unit> function1);

    /**
     * The helper can default only the callback, through bit 8; matchId, openId and the int always
     * pass through. The response payload is a plain String.
     */
    void createGreenOrder(@NotNull String matchId, @NotNull String openId, int i, @Nullable Function1<? super OpenApiResponse<String>, Unit> function1);

    /**
     * The callback receives a Pair that holds the list item together with the songs for the
     * requested page.
     */
    void fetchCustomSceneSongList(@NotNull String itemId, int itemType, @NotNull String scene, int page, int pageSize, @NotNull Function1<? super OpenApiResponse<Pair<SongListItem, List<SongInfo>>>, Unit> function1);

    /**
     * The deprecation message points callers to fetchCustomSceneSongList, which also takes a scene
     * and returns the list item together with the songs.
     */
    @kotlin.Deprecated(message = "暂时不用使用，统一使用[fetchCustomSceneSongList]接口")
    void fetchCustomSongListItemDetail(@NotNull String itemId, int itemType, int page, int pageSize, @NotNull Function1<? super OpenApiResponse<List<SongInfo>>, Unit> function1);

    /**
     * Returns a single FreeListenInfo, while fetchFreeListenInfoList below returns a list; only
     * this single form is deprecated.
     */
    @kotlin.Deprecated(message = "不建议使用")
    void fetchFreeListenInfo(@NotNull Function1<? super OpenApiResponse<FreeListenInfo>, Unit> function1);

    void fetchFreeListenInfoList(@NotNull Function1<? super OpenApiResponse<List<FreeListenInfo>>, Unit> function1);

    /**
     * type defaults to 0 when a caller omits it through the helper.
     */
    void fetchHotKeyList(int type, @NotNull Function1<? super OpenApiResponse<List<HotKey>>, Unit> function1);

    void fetchOperationsInfo(@NotNull Function1<? super OpenApiResponse<OperationsInfo>, Unit> function1);

    void fetchSongListItems(@NotNull Function1<? super OpenApiResponse<List<SongListItem>>, Unit> function1);

    void fetchSoundEffectConfig(@Nullable Function1<? super OpenApiResponse<List<SoundEffectItem>>, Unit> function1);

    /**
     * Both arguments are nullable, and the helper defaults each of them to null.
     */
    void getLoginQrCode(@Nullable String devName, @Nullable Function1<? super OpenApiResponse<LoginQRCode>, Unit> function1);

    /**
     * The annotations promise a non-null String even when songInfo is null.
     */
    @NotNull
    String getSongDescription(@Nullable SongInfo songInfo);

    /**
     * Takes a JSON string and may return null; searchSongs below takes the same kind of input but
     * yields a nullable list.
     */
    @Nullable
    SongInfo getSongInfo(@NotNull String json);

    /**
     * Like getSongDescription, this promises a non-null String even for a null list.
     */
    @NotNull
    String joinSongIds(@Nullable List<SongInfo> list);

    /**
     * The two musicSkill overloads differ only in how slots are passed, either as a list of
     * MusicSkillSlotItem or as a String-to-String map. Their helpers default the Long to null,
     * playItemLimit to 20 and the callback to null.
     */
    void musicSkill(@Nullable String intent, @Nullable List<MusicSkillSlotItem> slots, @Nullable String originQuestion, @Nullable Long l, int playItemLimit, @Nullable Function1<? super OpenApiResponse<String>, Unit> function1);

    void musicSkill(@Nullable String intent, @Nullable Map<String, String> slots, @Nullable String originQuestion, @Nullable Long l, int playItemLimit, @Nullable Function1<? super OpenApiResponse<String>, Unit> function1);

    /**
     * Needs a phone token as well as the auth code, whereas pollQrCodeLoginResult below needs only
     * the auth code; both report a String payload.
     */
    void pollQrCodeBindResult(@NotNull String phoneToken, @NotNull String authCode, @Nullable Function1<? super OpenApiResponse<String>, Unit> function1);

    void pollQrCodeLoginResult(@NotNull String authCode, @Nullable Function1<? super OpenApiResponse<String>, Unit> function1);

    /**
     * Takes the same matchId as createGreenOrder plus an orderId, and reports an OrderInfo rather
     * than a String.
     */
    void queryGreenOrder(@NotNull String matchId, @NotNull String orderId, @Nullable Function1<? super OpenApiResponse<OrderInfo>, Unit> function1);

    void reportCustomScenePlay(@Nullable String songId, @Nullable String itemId, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> function1);

    @Nullable
    List<SongInfo> searchSongs(@NotNull String json);

    /**
     * dataType ties the callback's payload to the returned response. For example, a lambda whose
     * callback takes OpenApiResponse<String> makes executeRequest return OpenApiResponse<String>.
     */
    @NotNull
    <dataType> OpenApiResponse<dataType> executeRequest(@NotNull Function2<? super OpenApi, ? super Function1<? super OpenApiResponse<dataType>, Unit>, Unit> function2);

    // Each set bit in the mask replaces the matching argument with its default value.
    public static final class DefaultImpls {
        public static void fetchCustomSceneSongList$default(OpenApi openApi, String str, int i, String str2, int i2, int i3, Function1 function1, int i4, Object obj) {
            // As in every helper here, a non-null trailing Object is rejected before any argument
            // is looked at.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCustomSceneSongList");
            }
            // Both string arguments default to "". Bits 1, 2, 4, 8 and 16 set str, i,
            // str2, i2 and i3 to "", 0, "", 0 and 20. The callback has no bit and is always
            // passed. For example, mask 24 keeps str, i and str2 and sends i2 = 0 and i3 = 20.
            openApi.fetchCustomSceneSongList((i4 & 1) != 0 ? "" : str, (i4 & 2) != 0 ? 0 : i, (i4 & 4) != 0 ? "" : str2, (i4 & 8) != 0 ? 0 : i2, (i4 & 16) != 0 ? 20 : i3, function1);
        }

        public static void fetchCustomSongListItemDetail$default(OpenApi openApi, String str, int i, int i2, int i3, Function1 function1, int i4, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCustomSongListItemDetail");
            }
            // Only bits 4 and 8 are read, because itemId and itemType have no default. Mask 12
            // therefore sends page 0 and pageSize 20 with the given itemId, itemType and callback.
            openApi.fetchCustomSongListItemDetail(str, i, (i4 & 4) != 0 ? 0 : i2, (i4 & 8) != 0 ? 20 : i3, function1);
        }

        public static void fetchHotKeyList$default(OpenApi openApi, int i, Function1 function1, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchHotKeyList");
            }
            // Bit 1 sets type to 0; the callback has no bit and always passes through.
            if ((i2 & 1) != 0) {
                i = 0;
            }
            openApi.fetchHotKeyList(i, function1);
        }

        public static void getLoginQrCode$default(OpenApi openApi, String str, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLoginQrCode");
            }
            // Mask 3 calls getLoginQrCode(null, null), while mask 1 keeps the callback and clears
            // only devName.
            if ((i & 1) != 0) {
                str = null;
            }
            if ((i & 2) != 0) {
                function1 = null;
            }
            openApi.getLoginQrCode(str, function1);
        }

        public static void fetchSoundEffectConfig$default(OpenApi openApi, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSoundEffectConfig");
            }
            // The callback is the sole argument, so bit 1 clears it.
            if ((i & 1) != 0) {
                function1 = null;
            }
            openApi.fetchSoundEffectConfig(function1);
        }

        public static void musicSkill$default(OpenApi openApi, String str, List list, String str2, Long l, int i, Function1 function1, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: musicSkill");
            }
            // Bits 1, 2 and 4 are not read, so intent, the slot list and originQuestion always
            // pass through. For example, mask 48 keeps the Long and sends playItemLimit 20 with a
            // null callback.
            openApi.musicSkill(str, list, str2, (i2 & 8) != 0 ? null : l, (i2 & 16) != 0 ? 20 : i, (i2 & 32) != 0 ? null : function1);
        }

        public static void musicSkill$default(OpenApi openApi, String str, Map map, String str2, Long l, int i, Function1 function1, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: musicSkill");
            }
            // The map overload follows the same rule; for example, mask 8 sends a null Long but
            // keeps playItemLimit and the callback.
            openApi.musicSkill(str, map, str2, (i2 & 8) != 0 ? null : l, (i2 & 16) != 0 ? 20 : i, (i2 & 32) != 0 ? null : function1);
        }

        public static void pollQrCodeBindResult$default(OpenApi openApi, String str, String str2, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pollQrCodeBindResult");
            }
            // The callback is the third argument, so bit 4 clears it, and the two strings are
            // always passed.
            if ((i & 4) != 0) {
                function1 = null;
            }
            openApi.pollQrCodeBindResult(str, str2, function1);
        }

        public static void pollQrCodeLoginResult$default(OpenApi openApi, String str, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pollQrCodeLoginResult");
            }
            // Bit 2 matches the callback, which is the second argument.
            if ((i & 2) != 0) {
                function1 = null;
            }
            openApi.pollQrCodeLoginResult(str, function1);
        }

        public static void createGreenOrder$default(OpenApi openApi, String str, String str2, int i, Function1 function1, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createGreenOrder");
            }
            // The callback is the fourth argument, hence bit 8; the three leading arguments have
            // no default.
            if ((i2 & 8) != 0) {
                function1 = null;
            }
            openApi.createGreenOrder(str, str2, i, function1);
        }

        public static void queryGreenOrder$default(OpenApi openApi, String str, String str2, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryGreenOrder");
            }
            // As with pollQrCodeBindResult, bit 4 marks the third argument, which is the callback.
            if ((i & 4) != 0) {
                function1 = null;
            }
            openApi.queryGreenOrder(str, str2, function1);
        }

        public static void reportCustomScenePlay$default(OpenApi openApi, String str, String str2, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportCustomScenePlay");
            }
            // Both ids are nullable yet have no default here; only bit 4 clears the callback.
            if ((i & 4) != 0) {
                function1 = null;
            }
            openApi.reportCustomScenePlay(str, str2, function1);
        }
    }
}
