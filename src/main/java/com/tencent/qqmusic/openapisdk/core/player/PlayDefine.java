/*
 * Groups player constants under nested interfaces, one per topic: radio types, auto-open and
 * translation switches, audio focus changes, play states and play error codes. It holds no state
 * and no methods. Interface fields are implicitly public static final, so each value is a
 * compile-time constant that is inlined where it is used. Changing a value therefore takes effect
 * only in code that is recompiled against it.
 */
package com.tencent.qqmusic.openapisdk.core.player;

public class PlayDefine {

    /**
     * Radio types are strings rather than numbers, so "1" and "1.1" compare as distinct text, not
     * as nearby numeric values.
     */
    public static interface RadioType {
        String RADIO_TYPE_DEFAULT = "1";
        String RADIO_TYPE_SUB = "1.1";
        String RADIO_TYPE_ALT = "2";
    }

    /**
     * Like OpenTranslation below, this is a two-value switch where 0 disables and 1 enables.
     */
    public static interface AutoOpenPlayer {
        int AUTO_OPEN_DISABLED = 0;
        int AUTO_OPEN_ENABLED = 1;
    }

    public static interface OpenTranslation {
        int TRANSLATION_OFF = 0;
        int TRANSLATION_ON = 1;
    }

    /**
     * Gains are positive and losses negative. The values 1, -1, -2, -3, 2 and 3 match the numbers
     * of Android's AudioManager AUDIOFOCUS constants.
     */
    public static interface FocusChange {
        int FOCUS_GAIN = 1;
        int FOCUS_LOSS = -1;
        int FOCUS_LOSS_TRANSIENT = -2;
        int FOCUS_LOSS_TRANSIENT_CAN_DUCK = -3;
        int FOCUS_GAIN_TRANSIENT = 2;
        int FOCUS_GAIN_TRANSIENT_MAY_DUCK = 3;
        int FOCUS_CHANGED_601 = 601;
    }

    /**
     * The states are not contiguous: 61, 101 and 701 lie outside the 0 to 9 run, so a range check
     * such as state <= 9 misses them.
     */
    public static interface PlayState {
        int STATE_IDLE = 0; // 播放器空闲状态
        int STATE_PREPARING = 1; // 准备中
        int STATE_PLAYING = 2; // 播放中
        int STATE_PAUSED = 3; // 暂停
        int STATE_STOPPED = 4; // 已停止
        int STATE_COMPLETED = 5; // 播放完成
        int STATE_BUFFERING = 6; // 缓冲中
        int STATE_ERROR = 7; // 播放错误
        int STATE_SEEKING = 8; // seek中
        int STATE_ENDED = 9; // 已结束
        int STATE_LOADING = 61; // 播放器loading
        int STATE_RESUMING = 101; // 恢复中
        int STATE_RELEASED = 701; // 已释放
    }

    /**
     * Codes are named by their numeric value, and there are gaps: 8, 12 to 18, 20 and 237 to 299
     * have no constant.
     */
    public static interface PlayError {
        int PLAY_ERROR_0 = 0;
        int PLAY_ERROR_1 = 1;
        int PLAY_ERROR_2 = 2;
        int PLAY_ERROR_3 = 3;
        int PLAY_ERROR_4 = 4;
        int PLAY_ERROR_5 = 5;
        int PLAY_ERROR_6 = 6;
        int PLAY_ERROR_7 = 7;

        int PLAY_ERROR_9 = 9;
        int PLAY_ERROR_10 = 10;

        /**
         * Alias with the same value as PLAY_ERROR_10, so the two cannot be told apart at runtime.
         * A switch may list only one of them, since duplicate case labels do not compile.
         */
        @Deprecated
        int PLAY_ERROR_10_LEGACY = PLAY_ERROR_10;

        int PLAY_ERROR_11 = 11;

        int PLAY_ERROR_19 = 19;
        int PLAY_ERROR_21 = 21;
        int PLAY_ERROR_22 = 22;

        @Deprecated
        int PLAY_ERROR_28 = 28;

        int PLAY_ERROR_32 = 32;

        int PLAY_ERROR_33 = 33;

        int PLAY_ERROR_35 = 35;

        int PLAY_ERROR_63 = 63;

        int PLAY_ERROR_65 = 65;

        int PLAY_ERROR_200 = 200;
        int PLAY_ERROR_201 = 201;
        int PLAY_ERROR_202 = 202;

        int PLAY_ERROR_203 = 203;
        int PLAY_ERROR_204 = 204;
        int PLAY_ERROR_205 = 205;
        int PLAY_ERROR_206 = 206;
        int PLAY_ERROR_207 = 207;
        int PLAY_ERROR_208 = 208;
        int PLAY_ERROR_209 = 209;
        int PLAY_ERROR_210 = 210;
        int PLAY_ERROR_211 = 211;
        int PLAY_ERROR_212 = 212;
        int PLAY_ERROR_213 = 213;
        int PLAY_ERROR_214 = 214;
        int PLAY_ERROR_215 = 215;
        int PLAY_ERROR_216 = 216;
        int PLAY_ERROR_217 = 217;
        int PLAY_ERROR_218 = 218;
        int PLAY_ERROR_219 = 219;
        int PLAY_ERROR_220 = 220;
        int PLAY_ERROR_221 = 221;
        int PLAY_ERROR_222 = 222;
        int PLAY_ERROR_223 = 223;

        int PLAY_ERROR_224 = 224;

        int PLAY_ERROR_225 = 225;

        int PLAY_ERROR_226 = 226;

        int PLAY_ERROR_227 = 227;

        int PLAY_ERROR_228 = 228;

        int PLAY_ERROR_229 = 229;

        int PLAY_ERROR_230 = 230;

        int PLAY_ERROR_231 = 231;

        int PLAY_ERROR_232 = 232;
        int PLAY_ERROR_233 = 233;
        int PLAY_ERROR_234 = 234;

        int PLAY_ERROR_235 = 235;

        int PLAY_ERROR_236 = 236;

        int PLAY_ERROR_401 = 401;
        int PLAY_ERROR_402 = 402;
        int PLAY_ERROR_403 = 403;

        int PLAY_ERROR_404 = 404;

        int PLAY_ERROR_405 = 405;

        int PLAY_ERROR_411 = 411;

        int PLAY_ERROR_500 = 500;

        /**
         * Declared after the 4xx and 500 codes, so declaration order here is not numeric order.
         */
        int PLAY_ERROR_300 = 300;

    }

}
