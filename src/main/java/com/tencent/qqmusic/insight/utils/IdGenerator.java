package com.tencent.qqmusic.insight.utils;

import androidx.annotation.RestrictTo;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * OpenTelemetry ID 生成器接口
 * 用于生成 TraceId 和 SpanId
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface IdGenerator {

    /**
     * 生成 32 位十六进制 TraceId 字符串
     * @return TraceId
     */
    @NotNull
    String generateTraceId();

    /**
     * 生成 16 位十六进制 SpanId 字符串
     * @return SpanId
     */
    @NotNull
    String generateSpanId();

    // 默认实现的入口
    @NotNull
    Companion Companion = IdGenerator.Companion.INSTANCE;

    /**
     * Holds the default implementation for Java callers, reached as IdGenerator.Companion.
     */
    final class Companion {
        public static final Companion INSTANCE = new Companion();

        /**
         * 获取默认的 ID 生成器实现
         */
        @JvmStatic
        @NotNull
        public IdGenerator getDefault() {
            // Always the shared RandomIdGenerator singleton, never a new instance per call.
            return RandomIdGenerator.INSTANCE;
        }

    }
}
