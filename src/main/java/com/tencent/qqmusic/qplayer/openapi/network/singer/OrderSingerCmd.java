/*
 * Runtime-retained annotation naming two int commands, ORDER = 1 and DEORDER = 2. The nested
 * Companion repeats the same values, so a change must be made in both places.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.RUNTIME)
public @interface OrderSingerCmd {
  int DEORDER = 2;

  int ORDER = 1;

  @NotNull
  Companion Companion_2 = Companion.$$INSTANCE;

  final class Companion {
    public static final int DEORDER = 2;

    public static final int ORDER = 1;

    static final Companion $$INSTANCE = new Companion();

    private Companion() {}
  }
}
