/*
 * Marker annotation for fields only. It is kept at runtime so reflection can see it, and it
 * carries both Java and Kotlin target and retention meta-annotations.
 */
package com.tencent.qqmusic.qplayer.baselib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@kotlin.annotation.Target(allowedTargets = { AnnotationTarget.FIELD })
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
public @interface Encrypted {
}
