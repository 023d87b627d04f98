/*
 * Limits an int to three gzip skip levels, 0, 5 and -1, checked by lint at source level only. The
 * values are not in ascending order of skipping, so test them by equality, not by comparison.
 */
package com.tencent.qqmusiccommon.appconfig;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 跳过压缩判断
 */
@IntDef(
        {
                RespGZipSkip.SKIP_NONE,
                RespGZipSkip.SKIP_LEVEL_HIGH,
                RespGZipSkip.SKIP_DISABLED
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface RespGZipSkip {
    /** 不跳过gzip */
    int SKIP_NONE = 0;
    /** 开启高级跳过gzip */
    int SKIP_LEVEL_HIGH = 5;
    /** 完全取消Gzip压缩 */
    int SKIP_DISABLED = -1;
}
