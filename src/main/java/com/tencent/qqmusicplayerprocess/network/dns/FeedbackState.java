/*
 * Source-retained annotation type whose five int constants, 0 through 4, name feedback states.
 */
package com.tencent.qqmusicplayerprocess.network.dns;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FeedbackState {
    int STATE_0 = 0;
    int STATE_1 = 1;
    int STATE_2 = 2;
    int STATE_3 = 3;
    int STATE_4 = 4;
}
