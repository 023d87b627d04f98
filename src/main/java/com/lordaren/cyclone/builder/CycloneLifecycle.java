/*
 * Lifecycle hook whose default onStart only asks CgiDnsManager to save its cache asynchronously.
 */
package com.lordaren.cyclone.builder;

import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;

import org.jetbrains.annotations.NotNull;

public interface CycloneLifecycle {
  void onStart();

  final class DefaultImpls {

    public static void onStart(@NotNull CycloneLifecycle $this) {
      CgiDnsManager.INSTANCE.saveCacheAsync();
    }
  }
}
