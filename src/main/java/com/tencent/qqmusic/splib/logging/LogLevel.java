/*
 * Integer priorities, from VERBOSE (1) up to ASSERT (6), that Logger compares against its
 * threshold.
 */
package com.tencent.qqmusic.splib.logging;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel {
    int VERBOSE = 1;
    int DEBUG = 2;
    int INFO = 3;
    int WARN = 4;
    int ERROR = 5;
    int ASSERT = 6;
}
