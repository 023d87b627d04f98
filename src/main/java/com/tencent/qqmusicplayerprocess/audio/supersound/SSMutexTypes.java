/*
 * Source-retained annotation holding the mutex type constants 1 through 17. Since the annotation
 * is kept only in source, just the int constants are present at run time.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SSMutexTypes {
    int MUTEX_TYPE_1 = 1;
    int MUTEX_TYPE_2 = 2;
    int MUTEX_TYPE_3 = 3;
    int MUTEX_TYPE_4 = 4;
    int MUTEX_TYPE_5 = 5;
    int MUTEX_TYPE_6 = 6;
    int MUTEX_TYPE_7 = 7;
    int MUTEX_TYPE_8 = 8;
    int MUTEX_TYPE_9 = 9;
    int MUTEX_TYPE_10 = 10;
    int MUTEX_TYPE_11 = 11;
    int MUTEX_TYPE_12 = 12;
    int MUTEX_TYPE_13 = 13;
    int MUTEX_TYPE_14 = 14;
    int MUTEX_TYPE_15 = 15;
    int MUTEX_TYPE_16 = 16;
    int MUTEX_TYPE_17 = 17;
}
