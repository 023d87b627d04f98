/*
 * Groups negative int error-code constants in one package-private interface so classes in this
 * package can refer to them by name. Each name repeats its value without the minus sign, and
 * five-digit values such as -32421 and -32501 sit beside the four-digit ones.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

interface ErrorCodes {
    public static final int ERROR_3252 = -3252;
    public static final int ERROR_3253 = -3253;
    public static final int ERROR_3254 = -3254;
    public static final int ERROR_3230 = -3230;
    public static final int ERROR_3231 = -3231;
    public static final int ERROR_3232 = -3232;
    public static final int ERROR_3233 = -3233;
    public static final int ERROR_3234 = -3234;
    public static final int ERROR_3235 = -3235;
    public static final int ERROR_3236 = -3236;
    public static final int ERROR_3237 = -3237;
    public static final int ERROR_3238 = -3238;
    public static final int ERROR_3239 = -3239;
    public static final int ERROR_3240 = -3240;
    public static final int ERROR_3241 = -3241;
    /**
     * Deprecated, like the next three constants, so any reference to them draws a compiler
     * warning.
     */
    @Deprecated
    public static final int ERROR_3242 = -3242;
    @Deprecated
    public static final int ERROR_32421 = -32421;
    @Deprecated
    public static final int ERROR_32422 = -32422;
    @Deprecated
    public static final int ERROR_3243 = -3243;
    public static final int ERROR_3244 = -3244;
    public static final int ERROR_3245 = -3245;
    public static final int ERROR_3246 = -3246;
    public static final int ERROR_3247 = -3247;
    public static final int ERROR_3248 = -3248;
    public static final int ERROR_3249 = -3249;
    public static final int ERROR_3250 = -3250;
    public static final int ERROR_32501 = -32501;
    public static final int ERROR_32502 = -32502;
    public static final int ERROR_3251 = -3251;
}
