/*
 * Queued remote call: it waits for a bound service through ensureBound and sets the timer with the
 * stored id, start, end and flag. It logs the service's result with the current wall-clock time,
 * for comparison with start and end.
 */
package com.tencent.wns.ipcclient;

import android.os.RemoteException;

import com.tencent.wns.client.log.ClientLogger;
import com.tencent.wns.ipc.RemoteWnsService;

final class SetTimerCall extends WnsServiceHost.RemoteCall
{
    final WnsServiceHost host;
	final String timerId;
	final long start;
	final long end;
	final boolean flag;

	SetTimerCall(WnsServiceHost host, String timerId, long start, long end,
			boolean flag) {
		// Qualified super call: RemoteCall is an inner class, so host becomes the outer instance
		// its run() works on.
		host.super();
		this.host = host;
		this.timerId = timerId;
		this.start = start;
		this.end = end;
		this.flag = flag;
	}

	public final void invoke() throws RemoteException {
		RemoteWnsService remote = this.host.ensureBound();
		if (remote != null)
			ClientLogger.logInfo(
					"WNS#WnsClient",
					"set wns Timer="
							+ remote.setTimer(this.timerId, this.start,
									this.end, this.flag) + ", id="
							+ this.timerId + ",start=" + this.start + ",end="
							+ this.end + ",now=" + System.currentTimeMillis());
	}
}
