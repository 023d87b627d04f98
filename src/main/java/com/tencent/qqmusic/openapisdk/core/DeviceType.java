/*
 * Lists source-only integer device type codes: default 0, phone 1, tablet 2 and car 10. They exist
 * as interface constants and are mirrored in a Companion holder reached through the companion
 * field.
 */
package com.tencent.qqmusic.openapisdk.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceType {

    int TYPE_DEFAULT = 0;
    int TYPE_PHONE = 1;
    int TYPE_TABLET = 2;
    int TYPE_CAR = 10;
    final class Companion {
        public static final Companion instance = new Companion();
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_PHONE = 1;
        public static final int TYPE_TABLET = 2;
        public static final int TYPE_CAR = 10;
    }

    @NotNull
    Companion companion = Companion.instance;
}
