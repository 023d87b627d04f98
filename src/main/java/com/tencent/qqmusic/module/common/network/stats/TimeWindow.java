/*
 * A time span that starts at creation, with endTime at Long.MAX_VALUE until it is set.
 */
package com.tencent.qqmusic.module.common.network.stats;

public class TimeWindow {
	/**
	 * 开始时间
	 */
	public long startTime = System.currentTimeMillis();
	/**
	 * 结束时间
	 */
	public long endTime = Long.MAX_VALUE;
}
