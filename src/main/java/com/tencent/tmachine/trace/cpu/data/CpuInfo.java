package com.tencent.tmachine.trace.cpu.data;

/** One CPU sample kept by CpuInfoTrace. */
public final class CpuInfo {
}
