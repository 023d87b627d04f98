/*
 * Lint-checked int type with two values, 1 to accept gzip and 0 not to; source retention keeps it
 * out of compiled classes.
 */
package com.tencent.qqmusiccommon.appconfig;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({MusicAcceptGZipType.GZIP_ACCEPT_ON, MusicAcceptGZipType.GZIP_ACCEPT_OFF})
@Retention(RetentionPolicy.SOURCE)
public @interface MusicAcceptGZipType {
    int GZIP_ACCEPT_ON = 1;
    int GZIP_ACCEPT_OFF = 0;
}
