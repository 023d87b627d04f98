/*
 * Provides the shared logger singleton, built on the Logger base with the tag "cyclone"; INSTANCE
 * and defaultInstance refer to the same object.
 */
package com.lordaren.cyclone;

import com.tencent.qqmusic.component.log.Logger;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class CycloneLog extends Logger {
  @NotNull
  public static final CycloneLog INSTANCE = new CycloneLog();

  public CycloneLog() {
    super("cyclone");
  }

  @JvmField
  @NotNull
  public static final CycloneLog defaultInstance = CycloneLog.INSTANCE;
}
