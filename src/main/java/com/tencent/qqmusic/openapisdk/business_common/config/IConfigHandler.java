/*
 * Java view of two Kotlin suspend functions for loading and updating configuration: each takes a
 * Continuation and returns Object, meaning either the result or the coroutine suspension marker.
 */
package com.tencent.qqmusic.openapisdk.business_common.config;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IConfigHandler {
  /**
   * 初始化动作
   */
  @Nullable
  Object loadConfig(@NotNull Continuation<? super Unit> $completion);


  /**
   * 更新配置
   */
  @Nullable
  Object updateConfig(boolean isNetWorkForce, @NotNull Continuation<? super Unit> $completion);

}
