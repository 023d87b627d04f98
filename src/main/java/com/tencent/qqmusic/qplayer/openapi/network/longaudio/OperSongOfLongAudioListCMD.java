/*
 * Type-use annotation, kept at runtime, that lists two int command values: ADD is 1 and DEL is 2.
 * The values are declared on the annotation and again on its Companion.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationTarget;

import org.jetbrains.annotations.NotNull;

@kotlin.annotation.Target(allowedTargets = {AnnotationTarget.TYPE})
@Target(ElementType.TYPE_USE)
@Retention(value=RetentionPolicy.RUNTIME)
public @interface OperSongOfLongAudioListCMD {
    public static final int ADD = 1;
    public static final int DEL = 2;



    @NotNull
    public static final Companion COMPANION = Companion.$$INSTANCE;

    // The private constructor means the instance behind COMPANION is the only one. Its constants
    // must stay equal to the annotation's own.
    public static final class Companion {
        public static final int ADD = 1;
        public static final int DEL = 2;
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }

}
