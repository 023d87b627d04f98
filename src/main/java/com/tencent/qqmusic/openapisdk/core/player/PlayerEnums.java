/*
 * Groups the player's int constants in nested annotation types with SOURCE retention, so the
 * annotations leave nothing in class files and callers pass plain ints, for example Mode values to
 * PlayerApi.setPlayMode and Quality values to PlayerApi.setPreferSongQuality. The codes are
 * sparse: Mode skips 102 and 104, and Quality skips 1–3, 7–11 and 21. Code should therefore test
 * against the named constants and never treat a code as a range bound or an array index.
 * QUALITY_DEFAULT (0) is deprecated, so new code should pick one of the other quality levels.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Serves only as a namespace for the nested annotation types and has no fields or methods of its
 * own.
 */
public class PlayerEnums {

    /**
     * Deprecated. Its codes start at 500, apart from the Mode (100–105) and Quality (0–24) codes,
     * so a stray value can't be mistaken for another group. EFFECT_INVALID (-1) is kept as a
     * sentinel and must not be used as real data.
     */
    @Deprecated
    @Retention(RetentionPolicy.SOURCE)
    public @interface EffectType {
        /**
         * 不要使用-1作为普通数据
         */
        int EFFECT_INVALID = -1;
        /**
         * 关闭音效
         */
        int EFFECT_OFF = 500;
        /**
         * 3D环绕
         */
        int EFFECT_SURROUND_3D = 501;
        /**
         * 流行
         */
        int EFFECT_POP = 502;
        /**
         * 电子
         */
        int EFFECT_ELECTRONIC = 503;
        /**
         * 爵士
         */
        int EFFECT_JAZZ = 504;
        /**
         * 古典
         */
        int EFFECT_CLASSICAL = 505;
        /**
         * 摇滚
         */
        int EFFECT_ROCK = 506;
    }

    /**
     * 播放模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        /**
         * 列表播放
         */
        int MODE_LIST_PLAY = 100;
        /**
         * 顺序播放
         */
        int MODE_IN_ORDER = 101;
        /**
         * 随机播放
         */
        int MODE_SHUFFLE = 103;
        /**
         * 单曲循环
         */
        int MODE_SINGLE_REPEAT = 105;
    }

    /**
     * 音乐品质
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Quality {
        /**
         * 默认播放品质
         */
        @Deprecated
        int QUALITY_DEFAULT = 0;
        /**
         * 标准品质
         */
        int QUALITY_STANDARD = 4;
        /**
         * HQ音质
         */
        int QUALITY_HQ = 5;
        /**
         * flac格式
         */
        int QUALITY_FLAC = 6;
        /**
         * 试听
         */
        int QUALITY_TRY = 12;
        /**
         * 流畅
         */
        int QUALITY_FLUENT = 13;
        /**
         * 音质
         */
        int QUALITY_AUDIO = 14;
        /**
         * 超品
         */
        int QUALITY_SUPER = 15;
        /**
         * 臻品
         */
        int QUALITY_PREMIUM = 16;
        /**
         * Master MQA
         */
        int QUALITY_MASTER_MQA = 17;
        /**
         * Dolby全景声
         */
        int QUALITY_DOLBY_ATMOS = 18;
        /**
         * 臻品全景声
         */
        int QUALITY_PREMIUM_ATMOS = 19;
        /**
         * 咪哩
         */
        int QUALITY_NAC_NEW = 20;
        /**
         * Hi-Res
         */
        int QUALITY_HI_RES = 22;
        /**
         * 全景声
         */
        int QUALITY_ATMOS = 23;
        /**
         * 纯享
         */
        int QUALITY_PURE = 24;
    }
}
