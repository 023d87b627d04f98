package com.lordaren.cyclone.builder.controller;

import com.tencent.qqmusic.module.common.http.HttpTimeout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Either lookup may return null.
 */
public interface TimeoutController {

  /**
   * Return timeout by process type
   */
  @Nullable
  HttpTimeout getTimeout(int processType);

  /**
   * Return http timeout by host
   */
  @Nullable
  HttpTimeout getTimeoutByHost(@NotNull String host);
}
