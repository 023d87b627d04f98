/*
 * Strategy that treats every scene as foreground and none as background.
 */
package com.tencent.wns.heartbeat;

public final class ForegroundHeartbeatStrategy extends HeartbeatStrategy {

	@Override
	public final boolean isForegroundScene(byte scene) {
		return true;
	}

	@Override
	public final boolean isBackgroundScene(byte scene) {
		return false;
	}
}
