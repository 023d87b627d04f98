/*
 * Declares the asynchronous lyric operations for a song: raw text, parsed structures, an
 * index-to-line map, typed variants, effect and MIR info, and images. Each of these delivers an
 * OpenApiResponse through a nullable Kotlin Function1 callback. Alongside them sit synchronous
 * calls for the lyric version, clearing the cache, building a key and looking up text by id. The
 * nested Companion holds the integer modes that fetchLyricByType takes. DefaultImpls offers static
 * helpers in Kotlin's $default style: each receives an implementation, the caller's arguments, a
 * bitmask and a marker, swaps masked arguments for defaults and forwards the call.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.EffectAndMirInfo;
import com.tencent.qqmusic.openapisdk.model.Lyric;
import com.tencent.qqmusic.openapisdk.model.LyricImage;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 歌词接口，可以获取歌词相关
 */
public interface ILyricAPI {
    /**
     * Exposes the Companion singleton as an interface constant so Java callers can read mode
     * values as ILyricAPI.COMPANION; fetchLyricByType$default reads its default mode through this
     * field.
     */
    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    /**
     * 获取歌词
     * @param songId 歌曲id
     * @param lyricType 歌词类型
     * @param callback 结果回调
     */
    void fetchLyricText(@Nullable Long songId,
                        @Nullable String lyricType,
                        @Nullable Function1<? super OpenApiResponse<String>, Unit> callback);

    /**
     * 获取所有歌词的数据结构
     * @param songId 歌曲id
     * @param lyricType 歌词类型
     * @param callback 结果回调
     */
    void fetchAllLyric(@Nullable Long songId,
                          @Nullable String lyricType,
                          @Nullable Function1<? super OpenApiResponse<Lyric>, Unit> callback);

    /**
     * 获取所有歌词的map
     * @param songId 歌曲id
     * @param lyricType 歌词类型
     * @param callback 结果回调
     */
    void fetchAllLyricMap(@Nullable String songId,
                          @Nullable String lyricType,
                       @Nullable Function1<? super OpenApiResponse<Map<Integer, String>>, Unit> callback);

    /**
     * 根据类型获取歌词
     * @param songId 歌曲id
     * @param lyricType 歌词类型
     * @param mode 模式，取值见 {@link Companion}
     * @callback 结果回调
     */
    void fetchLyricByType(@Nullable Long songId,
                     @Nullable String lyricType,
                     int mode,
                     @Nullable Function1<? super OpenApiResponse<Pair<String, Long>>, Unit> callback);



    /**
     * 提交歌词数据
     * !! 没有结果回调
     * @param localString 本地歌词数据
     * @param trustString 可信任提供源提供歌词数据
     */
    void submitLyric(@Nullable String localString,
                     @Nullable String trustString);


    /**
     * 获取歌词版本
     */
    long getLyricVersion();


    /**
     * 清除歌词缓存
     */
    public void clearLyricCache();

    /**
     * 获取lyric key
     */
    @NotNull
    public String getLyricKey(@Nullable String lyricType, @Nullable String trimedLyricStr);

    /**
     * 通过歌词id获取歌词文案
     */
    @NotNull
    public String getLyricTextById(long id);

    /**
     * 获取歌词的特效和MIR信息
     */
    public void fetchLyricEffectAndMirInfo(@NotNull String songId,
                                    long lyricId,
                                    @NotNull String languageType,
                                    long version,
                                    @NotNull String specialType,
                                    @Nullable
                        Function1<? super OpenApiResponse<EffectAndMirInfo>, Unit> callback);


    /**
     * 获取歌词图片
     * @param songId 歌曲id
     * @param lyricType 类型
     * @param callback 结果回调
     */
    public void fetchLyricImages(long songId,
                          @Nullable String lyricType,
                          @Nullable Function1<? super OpenApiResponse<Map<String, List<LyricImage>>>, Unit> callback);

     /**
      * Holds the mode values for fetchLyricByType both as static constants and as instance
      * getters, so a caller holding INSTANCE and one using the class name see the same numbers.
      */
     public final class Companion {
         /**
          * The object that ILyricAPI.COMPANION refers to.
          */
         public static final Companion INSTANCE = new Companion();

         /**
          * Each getter returns its matching static constant and keeps no state; for example,
          * getModeThird() returns 3.
          */
         public final int getModeDefault() {
             return MODE_DEFAULT;
         }

         public final int getModeFirst() {
             return MODE_FIRST;
         }

         public final int getModeSecond() {
             return MODE_SECOND;
         }

         public final int getModeThird() {
             return MODE_THIRD;
         }

         public final int getModeFourth() {
             return MODE_FOURTH;
         }

         /**
          * The modes run consecutively from 0 to 4; MODE_DEFAULT (0) is the value substituted when
          * the mode bit of the mask is set.
          */
         public static final int MODE_DEFAULT = 0;
         public static final int MODE_FIRST = 1;
         public static final int MODE_SECOND = 2;
         public static final int MODE_THIRD = 3;
         public static final int MODE_FOURTH = 4;
    };

    /**
     * 默认参数的实现，mask中置位的参数使用默认值
     */
    final class DefaultImpls {
        /**
         * Mask bits 1, 2 and 4 stand for songId, lyricType and callback, and each set bit replaces
         * its argument with null; for example, mask 6 keeps songId but forwards null for lyricType
         * and callback.
         */
        public static void fetchAllLyric$default(ILyricAPI api, Long songId, String lyricType, Function1 callback,
                int mask, Object marker) {
            // A non-null marker means a super call with default arguments, which the message
            // reports as unsupported; the helper throws before it reaches the implementation.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAllLyric");
            }
            api.fetchAllLyric((mask & 1) != 0 ? null : songId, (mask & 2) != 0 ? null : lyricType,
                    (mask & 4) != 0 ? null : callback);
        }

        /**
         * songId and lyricType are forwarded exactly as given, whatever the mask holds; only bit 4
         * matters and it nulls the callback, so mask 7 yields (songId, lyricType, null).
         */
        public static void fetchAllLyricMap$default(ILyricAPI api, String songId, String lyricType, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAllLyricMap");
            }
            api.fetchAllLyricMap(songId, lyricType, (mask & 4) != 0 ? null : callback);
        }

        /**
         * songId is forwarded unchanged. Bit 2 nulls lyricType, bit 4 replaces mode with
         * MODE_DEFAULT and bit 8 nulls the callback; for example, mode 3 with mask 0x0C becomes
         * mode 0 with a null callback.
         */
        public static void fetchLyricByType$default(ILyricAPI api, Long songId, String lyricType, int mode,
                Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchLyric");
            }
            // The default mode is read through COMPANION.getModeDefault(), so it always matches
            // the constant MODE_DEFAULT.
            api.fetchLyricByType(songId, (mask & 2) != 0 ? null : lyricType,
                    (mask & 4) != 0 ? ILyricAPI.COMPANION.getModeDefault() : mode, (mask & 8) != 0 ? null : callback);
        }

        /**
         * Uses the same bit layout as fetchAllLyric$default: bit 1 nulls songId, bit 2 nulls
         * lyricType and bit 4 nulls the callback.
         */
        public static void fetchLyricText$default(ILyricAPI api, Long songId, String lyricType, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchLyric");
            }
            api.fetchLyricText((mask & 1) != 0 ? null : songId, (mask & 2) != 0 ? null : lyricType,
                    (mask & 4) != 0 ? null : callback);
        }

        public static void fetchLyricEffectAndMirInfo$default(ILyricAPI api, String songId, long lyricId,
                String languageType, long version, String specialType, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchLyricEffectAndMirInfo");
            }
            // Worked case: mask 0x18 with version 7 and specialType "x" forwards version 0L and
            // specialType "", and leaves languageType and the callback untouched.
            api.fetchLyricEffectAndMirInfo(songId, lyricId, (mask & 4) != 0 ? "" : languageType,
                    (mask & 8) != 0 ? 0L : version, (mask & 0x10) != 0 ? "" : specialType,
                    (mask & 0x20) != 0 ? null : callback);
        }

        /**
         * songId, a primitive long, is always passed through. Bit 2 substitutes the literal "1"
         * for lyricType, a non-null default unlike the other lyric helpers, and bit 4 nulls the
         * callback.
         */
        public static void fetchLyricImages$default(ILyricAPI api, long songId, String lyricType, Function1 callback,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchLyricImages");
            }
            api.fetchLyricImages(songId, (mask & 2) != 0 ? "1" : lyricType, (mask & 4) != 0 ? null : callback);
        }
    }

}
