/*
 * Receives WNS service binding and command list callbacks, and is driven by start and stop calls.
 */
package com.lordaren.cyclone.builder.monitor;

import android.os.IInterface;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface WnsMonitor {
  /**
   * WNS callback
   */
  void onServiceBound(@NotNull IInterface service);

  /**
   * WNS callback
   */
  void onCommandsUpdated(@NotNull ArrayList<Integer> commands);

  /**
   * Start
   */
  void start();

  /**
   * Stop
   */
  void stop();
}
