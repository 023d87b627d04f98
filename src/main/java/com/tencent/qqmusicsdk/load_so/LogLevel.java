/*
 * Holds the one-letter level tags D, I, W and E as string constants for SDK log calls.
 */
package com.tencent.qqmusicsdk.load_so;

import org.jetbrains.annotations.NotNull;

/**
 * SDK日志等级
 */
public final class LogLevel {
    /**
     * 调试日志
     */
    @NotNull
    public static final String DEBUG = "D";
    /**
     * 普通日志
     */
    @NotNull
    public static final String INFO = "I";
    /**
     * 警告日志
     */
    @NotNull
    public static final String WARN = "W";
    /**
     * 错误日志
     */
    @NotNull
    public static final String ERROR = "E";
    /**
     * Shared instance; it holds no state of its own, since every constant is static.
     */
    @NotNull
    public static final LogLevel INSTANCE = new LogLevel();
}
