/*
 * Holds a thread-safe, unbounded FIFO queue of CpuInfo samples. The getter hands out that same
 * live queue.
 */
package com.tencent.tmachine.trace.cpu.data;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.jetbrains.annotations.NotNull;

public final class CpuInfoTrace {
    @NotNull
    public final ConcurrentLinkedQueue<CpuInfo> cpuInfos = new ConcurrentLinkedQueue();

    public final @NotNull ConcurrentLinkedQueue<CpuInfo> getCpuInfos() {
        return cpuInfos;
    }
}
