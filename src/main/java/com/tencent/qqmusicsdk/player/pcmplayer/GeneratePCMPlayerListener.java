/*
 * Callback interface that a GeneratePCMPlayer reports to. Each method handles one event and
 * receives the player that raised it.
 */
package com.tencent.qqmusicsdk.player.pcmplayer;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public interface GeneratePCMPlayerListener {
  void onPrepared(@NotNull GeneratePCMPlayer player);

  void onStarted(@NotNull GeneratePCMPlayer player);

  void onPaused(@NotNull GeneratePCMPlayer player);

  void onMetadata(@NotNull GeneratePCMPlayer player, @NotNull Bundle data);

  void onError(@NotNull GeneratePCMPlayer player, int errCode);

  void onCompletion(@NotNull GeneratePCMPlayer player);

  void onDestroyed(@NotNull GeneratePCMPlayer player);
}
