/*
 * Int commands ADD = 1 and DEL = 2 for songs in the MyLike song list, on a runtime TYPE_USE
 * annotation whose Companion repeats both values. They equal the values in OperSongOfSongListCMD
 * but are declared separately.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationTarget;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE_USE })
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.TYPE)
public @interface OperSongOfMyLikeSongListCMD {
  int ADD = 1;

  int DEL = 2;

  @NotNull
  Companion Companion_2 = Companion.$$INSTANCE;

  final class Companion {
    public static final int ADD = 1;

    public static final int DEL = 2;

    static final Companion $$INSTANCE = new Companion();

    private Companion() {}
  }
}
