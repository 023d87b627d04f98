package com.tencent.blackkey.media.player;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How a cached song file is stored: 0 plain, 1 encrypted, 2 karaoke.
 */
@IntDef({0, 1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface CacheFlags {
}
