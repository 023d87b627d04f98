/*
 * Defines a type-use annotation, kept at runtime, whose int constants give area codes: zero for
 * none, plus 3, 8, 9, 12 and 13. The same six values are declared twice, once on the annotation
 * and once on its Companion.
 */
package com.tencent.qqmusic.qplayer.openapi.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationTarget;

import org.jetbrains.annotations.NotNull;

@kotlin.annotation.Target(allowedTargets = {AnnotationTarget.TYPE})
@Target(ElementType.TYPE_USE)
@Retention(value=RetentionPolicy.RUNTIME)
public @interface AreaTag {
    public static final int AREA_CODE_12 = 12;
    public static final int AREA_CODE_13 = 13;
    public static final int AREA_CODE_3 = 3;
    public static final int AREA_CODE_8 = 8;
    public static final int AREA_CODE_9 = 9;
    public static final int AREA_NONE = 0;



    @NotNull
    public static final Companion COMPANION = Companion.$$INSTANCE;

    // Singleton holder reached through COMPANION. Its constants repeat the annotation's own, so a
    // value changed in one set must be changed in the other, because a caller may read either
    // copy.
    public static final class Companion {
        public static final int AREA_CODE_12 = 12;
        public static final int AREA_CODE_13 = 13;
        public static final int AREA_CODE_3 = 3;
        public static final int AREA_CODE_8 = 8;
        public static final int AREA_CODE_9 = 9;
        public static final int AREA_NONE = 0;
        public static final Companion $$INSTANCE = new Companion();
    }

}
