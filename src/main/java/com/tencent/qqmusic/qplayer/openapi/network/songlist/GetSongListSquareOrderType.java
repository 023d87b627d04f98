/*
 * String constants for song-list square order, HOT = "5" and NEW = "2", on a runtime-retained
 * TYPE_USE annotation. The values equal those in GetSongListDetailOrderType but are declared
 * separately.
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
public @interface GetSongListSquareOrderType {
  @NotNull
  String GetSongListSquareOrderType_HOT = "5";

  @NotNull
  String GetSongListSquareOrderType_NEW = "2";

  @NotNull
  Companion Companion_2 = Companion.$$INSTANCE;

  // Repeats both strings; the private constructor makes $$INSTANCE, exposed as Companion_2, its
  // only instance.
  final class Companion {
    @NotNull
    public static final String GetSongListSquareOrderType_HOT = "5";

    @NotNull
    public static final String GetSongListSquareOrderType_NEW = "2";

    static final Companion $$INSTANCE = new Companion();

    private Companion() {}
  }
}
