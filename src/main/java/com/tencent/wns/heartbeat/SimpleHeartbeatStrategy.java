/*
 * Simple strategy: scenes 1 to 4 and 7 count as foreground, and scenes 1, 2 and 5 to 8 as
 * background. Scenes 5, 6 and 8 are background only, and 3 and 4 foreground only.
 */
package com.tencent.wns.heartbeat;

public final class SimpleHeartbeatStrategy extends HeartbeatStrategy {
	private static final String	NAME	= "SimpleHeartbeatStrategy";

	@Override
	public final boolean isForegroundScene(byte scene) {
		switch (scene) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 7:
				return true;
		}
		return false;
	}

	@Override
	public final boolean isBackgroundScene(byte scene) {
		switch (scene) {
			case 1:
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
				return true;
		}
		return false;
	}

	@Override
	public final String toString() {
		return "SimpleHeartbeatStrategy";
	}
}
