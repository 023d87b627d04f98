/*
 * Four log levels ordered by an integer value from 0 for verbose to 3 for error, so callers can
 * compare severities through getValue.
 */
package com.tencent.qqmusic.insight;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

// 日志级别
public enum InsightLevel {
    /** 详细日志，最详细的级别 */
    V(0, "verbose"),
    /** 信息日志 */
	I(1, "info"),
    /** 警告日志 */
	W(2, "warning"),
    /** 错误日志 */
	E(3, "error");

    /**
     * Entry list built once from values() and returned by getEntries.
     */
    private static final EnumEntries<InsightLevel> $ENTRIES = EnumEntriesKt.enumEntries(values());

	private final int value;

    InsightLevel(int value, String description) {
		this.value = value;
	}

    /**
     * 获取日志级别的数值
     */
	public final int getValue() {
		return value;
	}

    @NotNull
    public static EnumEntries<InsightLevel> getEntries() {
        return $ENTRIES;
    }
}
