package com.tencent.wns.session;

/**
 * Chooses the servers a session tries: the first ones on reset, the next ones after a failure,
 * and remembers the one that worked.
 */
public abstract class ServerManager {
	/** Whether the remembered server is too old to be tried first. */
	public abstract boolean isRecentlyExpired();

	/** Remembers the server a session opened on. */
	public abstract boolean saveRecentlyProfile(ServerProfile profile);

	/** The servers to try after failServer failed for reason; null when none is left. */
	public abstract ServerProfile[] getNextServers(ServerProfile failServer, int reason);

	/** The servers to try first. */
	public abstract ServerProfile[] reset(boolean isBackground);
}
