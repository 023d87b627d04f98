/*
 * Holds detailed download error codes as int constants, each equal to the negative of the digits
 * in its name. For example, ERROR_32421 is -32421. Codes marked deprecated remain defined, so
 * existing references still compile. The values can travel as the code carried by
 * DownloadTaskException.
 */
package com.tencent.qqmusic.common.download;

/**
 * 下载过程中具体的错误状态
 */
public interface DownloadErrorState {

    int ERROR_2 = -2;
    int ERROR_19 = -19;
    /**
     * Each value here is distinct, so a code can be compared with == against these constants. A
     * new constant needs a value that no other constant already uses.
     */
    int ERROR_3230 = -3230;

    int ERROR_3231 = -3231;
    int ERROR_3232 = -3232;
    int ERROR_3233 = -3233;
    int ERROR_3234 = -3234;
    int ERROR_3235 = -3235;
    int ERROR_3236 = -3236;
    @Deprecated
    int ERROR_3237 = -3237;
    @Deprecated
    int ERROR_3238 = -3238;
    int ERROR_3239 = -3239;
    int ERROR_3240 = -3240;
    int ERROR_3241 = -3241;
    @Deprecated
    int ERROR_3242 = -3242;
    @Deprecated
    int ERROR_32421 = -32421;
    @Deprecated
    int ERROR_32422 = -32422;
    @Deprecated
    int ERROR_3243 = -3243;
    int ERROR_3244 = -3244;
    int ERROR_3245 = -3245;
    int ERROR_32451 = -32451;
    int ERROR_3246 = -3246;
    int ERROR_3247 = -3247;
    int ERROR_3248 = -3248;
    int ERROR_3249 = -3249;
    int ERROR_32491 = -32491;
    int ERROR_3250 = -3250;

    int ERROR_32501 = -32501;
    int ERROR_32502 = -32502;
    int ERROR_32503 = -32503;
    int ERROR_32504 = -32504;
    int ERROR_32505 = -32505;
    int ERROR_32506 = -32506;
    int ERROR_3251 = -3251;
    int ERROR_3252 = -3252;
    int ERROR_3253 = -3253;
    int ERROR_3254 = -3254;
    int ERROR_3255 = -3255;
    int ERROR_3256 = -3256;
    int ERROR_3257 = -3257;
    int ERROR_3258 = -3258;
    int ERROR_3259 = -3259;
    int ERROR_3260 = -3260;
}
