/*
 * IM strategy: scenes 1 to 8 count as foreground and scenes 1, 2 and 5 to 8 as background. Scenes
 * 3 and 4 are foreground only, and any other value is neither.
 */
package com.tencent.wns.heartbeat;

public final class ImHeartbeatStrategy extends HeartbeatStrategy {
	private static final String	NAME	= "IMHeartbeatStrategy";

	@Override
	public final boolean isForegroundScene(byte scene) {
		switch (scene) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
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
		return "IMHeartbeatStrategy";
	}

}
