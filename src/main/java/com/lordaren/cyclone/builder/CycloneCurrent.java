/*
 * Reports current state: overall, DNS and HTTP/2 switches, plus a tag and source that may be null.
 */
package com.lordaren.cyclone.builder;

import org.jetbrains.annotations.Nullable;

public interface CycloneCurrent {

  boolean isEnabled();

  @Nullable
  String getCurrentTag();

  @Nullable
  String getCurrentSource();

  boolean isDnsEnabled();

  boolean isHttp2Enabled();
}
