/*
 * Int codes for the play module's internal from information, kept as a source-only annotation
 * type. The annotation exists only for compile-time checks, and its constant values are inlined
 * where they are used.
 */
package com.tencent.qqmusicplayerprocess.service;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放模块内部 From 信息
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlayModuleInternalFromInfo {

    /**
     * The codes are grouped by their thousands digit: 1000 to 1005, 2000 to 2006, 3004 to 3007 and
     * 4001 to 4007, then the single values 5000 and 6001.
     */
    public static final int FROM_1000 = 1000;

    public static final int FROM_1001 = 1001;

    public static final int FROM_1002 = 1002;

    public static final int FROM_1003 = 1003;

    public static final int FROM_1004 = 1004;

    public static final int FROM_1005 = 1005;

    public static final int FROM_2000 = 2000;

    public static final int FROM_2001 = 2001;

    public static final int FROM_2002 = 2002;

    public static final int FROM_2003 = 2003;

    public static final int FROM_2004 = 2004;

    public static final int FROM_2005 = 2005;

    public static final int FROM_2006 = 2006;

    /**
     * The only code below 1000.
     */
    public static final int FROM_15 = 15;

    public static final int FROM_3004 = 3004;

    public static final int FROM_3005 = 3005;

    public static final int FROM_3006 = 3006;

    public static final int FROM_3007 = 3007;

    public static final int FROM_4001 = 4001;

    public static final int FROM_4002 = 4002;

    public static final int FROM_4003 = 4003;

    public static final int FROM_4004 = 4004;

    public static final int FROM_4005 = 4005;

    public static final int FROM_4006 = 4006;

    public static final int FROM_4007 = 4007;

    public static final int FROM_5000 = 5000;

    public static final int FROM_6001 = 6001;

    /**
     * The only five-digit code.
     */
    public static final int FROM_60002 = 60002;
}
