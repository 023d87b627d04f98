package com.lordaren.cyclone.builder.controller;

import org.jetbrains.annotations.NotNull;

public interface Http2RequestController {
  boolean isHttp2Enabled();

  boolean isHttp2Fallback();

  final class DefaultImpls {

    /**
     * Both defaults are false, so HTTP/2 and its fallback stay off unless overridden.
     */
    public static boolean isHttp2Enabled(@NotNull Http2RequestController $this) {
      return false;
    }

    public static boolean isHttp2Fallback(@NotNull Http2RequestController $this) {
      return false;
    }
  }
}
