/*
 * Int constants for plain, compressed and secure encoding, kept as a source-only annotation type.
 */
package com.tencent.qqmusicplayerprocess.network.util.encoding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MusicPrivateEncodingType {
    int TYPE_PLAIN = 0;
    int TYPE_COMPRESSED = 1;
    int TYPE_SECURE = 2;
}
