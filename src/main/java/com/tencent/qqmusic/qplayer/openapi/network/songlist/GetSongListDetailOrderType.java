/*
 * String constants for song-list detail order, HOT = "5" and NEW = "2", on a runtime-retained
 * TYPE_USE annotation.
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
public @interface GetSongListDetailOrderType {
  @NotNull
  String GetSongListDetailOrderType_HOT = "5";

  @NotNull
  String GetSongListDetailOrderType_NEW = "2";

  @NotNull
  Companion Companion_2 = Companion.$$INSTANCE;

  // Holds the same two strings as the annotation body. Its private constructor leaves $$INSTANCE,
  // exposed as Companion_2, as the only instance, so both copies must be kept equal.
  final class Companion {
    @NotNull
    public static final String GetSongListDetailOrderType_HOT = "5";

    @NotNull
    public static final String GetSongListDetailOrderType_NEW = "2";

    static final Companion $$INSTANCE = new Companion();

    private Companion() {}
  }
}
