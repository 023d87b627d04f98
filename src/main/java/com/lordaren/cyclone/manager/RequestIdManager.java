/*
 * Issues request ids and keys from one shared atomic counter. createNextRequest bumps the counter
 * once and uses that same value for both id and key, so they stay paired even under concurrent
 * calls.
 */
package com.lordaren.cyclone.manager;

import com.lordaren.cyclone.Cyclone;
import com.tencent.qqmusic.module.common.network.NetworkStatusManager;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class RequestIdManager {

  @NotNull
  public static final RequestIdManager INSTANCE = new RequestIdManager();

  @NotNull
  public static final AtomicInteger requestCounter = new AtomicInteger(0);

  public static final int baseRequestId = Cyclone.controller.processController.getMaxProcessCount();

  public static final int clientType = Cyclone.controller.processController.getMinProcessCount();

  public static final long startTimeSec = System.currentTimeMillis() / 1000;

  public final int currentRequestId() {
    // Reads without incrementing, so it gives the last issued id, or baseRequestId before any
    // request.
    return this.toRequestId(requestCounter.get());
  }

  /**
   * Offsets a counter value by baseRequestId; a base of 100 and counter 5 give 105.
   */
  public final int toRequestId(int base) {
    return base + baseRequestId;
  }

  public final String buildRequestKey(int base) {
    Cyclone cyclone = Cyclone.INSTANCE;
    // Format is network state, underscore, clientType directly followed by getQ36(), underscore,
    // then startTimeSec plus base; startTimeSec 1000 with base 3 ends in 1003.
    return NetworkStatusManager.getObserver().checkNetworkState() + "_" + clientType + cyclone.config.deviceInfo.getQ36() + "_" + (startTimeSec + (long) base);
  }

  @NotNull
  public final Pair<Integer, String> createNextRequest() {
    int base = requestCounter.incrementAndGet();
    return new Pair<Integer, String>(this.toRequestId(base), this.buildRequestKey(base));
  }

}
