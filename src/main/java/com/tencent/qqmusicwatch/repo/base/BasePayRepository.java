/*
 * Payment contract: purchase is a Kotlin suspend function seen from Java, so it takes a
 * Continuation and returns Object, the result or a suspension marker. postEvent takes PayEvent
 * values and payEvents returns a Flow of PayEvent.
 */
package com.tencent.qqmusicwatch.repo.base;

import com.tencent.qqmusicwatch.pay.PayEvent;
import com.tencent.qqmusicwatch.response.WatchCashItem;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BasePayRepository {
  @Nullable
  public abstract Object purchase(@NotNull WatchCashItem param, @NotNull Continuation<? super Unit> continuation);

  public abstract void postEvent(@NotNull PayEvent param);

  @NotNull
  public abstract Flow<PayEvent> payEvents();
}
