/*
 * Gathers integer error codes as named constants in an interface, so classes can refer to them by
 * name. Each constant's name ends with its own numeric value, and blank lines split the constants
 * into small groups.
 */
package com.tencent.qqmusicwatch.network.errorcodes;

/**
 * 错误码
 *
 */
public interface ErrorCodes {
    int ERROR_CODE_100 = 100;
    int ERROR_CODE_111 = 111;
    int ERROR_CODE_205362279 = 205362279;
    int ERROR_CODE_228 = 228;
    int ERROR_CODE_205361801 = 205361801;
    int ERROR_CODE_381 = 381;
    int ERROR_CODE_305 = 305;
    int ERROR_CODE_306 = 306;
    int ERROR_CODE_205361520 = 205361520;
    int ERROR_CODE_205361006 = 205361006;
    int ERROR_CODE_205361007 = 205361007;
    int ERROR_CODE_205362059 = 205362059;
    int ERROR_CODE_2333 = 2333;

    int ERROR_CODE_287 = 287;
    int ERROR_CODE_232 = 232;
    int ERROR_CODE_231 = 231;
    int ERROR_CODE_205360388 = 205360388;
    int ERROR_CODE_283 = 283;

    int ERROR_CODE_223 = 223;

    int ERROR_CODE_114 = 114;

    int ERROR_CODE_226 = 226;

}
