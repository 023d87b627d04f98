/*
 * String commands add, del and edit for song-list operations, held on a runtime TYPE_USE
 * annotation so a String type can be marked as taking one of them. The nested Companion repeats
 * these lowercase literals and shares one instance through Companion_2, so a new command has to be
 * added in both places.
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
public @interface OperSongListCMD {
  @NotNull
  String OperSongListCMD_ADD = "add";

  @NotNull
  String OperSongListCMD_DEL = "del";

  @NotNull
  String OperSongListCMD_EDIT = "edit";

  @NotNull
  Companion Companion_2 = Companion.$$INSTANCE;

  final class Companion {
    @NotNull
    public static final String OperSongListCMD_ADD = "add";

    @NotNull
    public static final String OperSongListCMD_DEL = "del";

    @NotNull
    public static final String OperSongListCMD_EDIT = "edit";

    static final Companion $$INSTANCE = new Companion();

    private Companion() {}
  }
}
