/*
 * Int commands for song-list square collection: COLLECT 1, UN_COLLECT 2 and GET_COLLECT 3,
 * declared out of numeric order. The annotation is TYPE_USE and runtime-retained, and its
 * Companion copies the same numbers.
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
public @interface OperSongListSquareCMD {
  int OperSongListCMD_COLLECT = 1;

  int OperSongListCMD_GET_COLLECT = 3;

  int OperSongListCMD_UN_COLLECT = 2;

  @NotNull
  Companion Companion_2 = Companion.$$INSTANCE;

  // Both copies must change together; the private constructor keeps $$INSTANCE as the only
  // Companion.
  final class Companion {
    public static final int OperSongListCMD_COLLECT = 1;

    public static final int OperSongListCMD_GET_COLLECT = 3;

    public static final int OperSongListCMD_UN_COLLECT = 2;

    static final Companion $$INSTANCE = new Companion();

    private Companion() {}
  }
}
