/*
 * Holds one shared instance of each heartbeat strategy and hands them out. get returns the
 * foreground strategy, which HeartbeatManager takes as its default.
 */
package com.tencent.wns.heartbeat;

public final class HeartbeatStrategies {
	private static final HeartbeatStrategy	IM_STRATEGY					= new ImHeartbeatStrategy();

	private static final HeartbeatStrategy	SIMPLE_STRATEGY				= new SimpleHeartbeatStrategy();

	private static final HeartbeatStrategy	FOREGROUND_STRATEGY			= new ForegroundHeartbeatStrategy();

	public static HeartbeatStrategy getImStrategy() {
		return IM_STRATEGY;
	}

	public static HeartbeatStrategy get() {
		return FOREGROUND_STRATEGY;
	}

	private static HeartbeatStrategy getSimpleStrategy() {
		return SIMPLE_STRATEGY;
	}
}
