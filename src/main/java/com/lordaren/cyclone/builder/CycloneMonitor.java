/*
 * Groups five CallbackProxy registries, one per monitor type, so callers register a listener on
 * the matching field and events fan out through it. Each field is final and created with the
 * object, so a CycloneMonitor never has a null registry, but separate instances do not share
 * listeners.
 */
package com.lordaren.cyclone.builder;

import com.tencent.qqmusic.module.common.event.CallbackProxy;
import com.lordaren.cyclone.builder.monitor.DeliverRespMonitor;
import com.lordaren.cyclone.builder.monitor.ExceptionMonitor;
import com.lordaren.cyclone.builder.monitor.ExecutorMonitor;
import com.lordaren.cyclone.builder.monitor.MiuiMonitor;
import com.lordaren.cyclone.builder.monitor.TrafficMonitor;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class CycloneMonitor {

  @JvmField
  @NotNull
  public final CallbackProxy<DeliverRespMonitor> deliverRespMonitors = new CallbackProxy<DeliverRespMonitor>();
  @JvmField
  @NotNull
  public final CallbackProxy<ExecutorMonitor> executorMonitors = new CallbackProxy<ExecutorMonitor>();
  @JvmField
  @NotNull
  public final CallbackProxy<MiuiMonitor> miuiMonitors = new CallbackProxy<MiuiMonitor>();
  @JvmField
  @NotNull
  public final CallbackProxy<ExceptionMonitor> exceptionMonitors = new CallbackProxy<ExceptionMonitor>();
  @JvmField
  @NotNull
  public final CallbackProxy<TrafficMonitor> trafficMonitors = new CallbackProxy<TrafficMonitor>();
}
