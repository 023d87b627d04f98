package com.tencent.wns.heartbeat;

/**
 * Decides, by the scene that asks for a heartbeat, whether it is sent and whether the scene
 * counts as background.
 */
public abstract class HeartbeatStrategy {
	public abstract boolean isForegroundScene(byte scene);

	public abstract boolean isBackgroundScene(byte scene);
}
