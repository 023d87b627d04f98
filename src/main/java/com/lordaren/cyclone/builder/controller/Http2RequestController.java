/*
 * Controls HTTP/2 use; both default methods return false, so an implementer that overrides nothing
 * keeps HTTP/2 and its fallback off.
 */
package com.lordaren.cyclone.builder.controller;

import org.jetbrains.annotations.NotNull;

public interface Http2RequestController {
  default boolean isHttp2Enabled() { return DefaultImpls.isHttp2Enabled(this); }

  default boolean isHttp2Fallback() { return DefaultImpls.isHttp2Fallback(this); }

  final class DefaultImpls {

    public static boolean isHttp2Enabled(@NotNull Http2RequestController $this) {
      return false;
    }

    public static boolean isHttp2Fallback(@NotNull Http2RequestController $this) {
      return false;
    }
  }
}
