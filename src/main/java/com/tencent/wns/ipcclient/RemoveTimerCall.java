/*
 * Queued remote call: on the invoker thread it waits for a bound service through ensureBound, asks
 * it to remove the timer with the stored id and logs the answer; if binding gives up, nothing is
 * logged.
 */
package com.tencent.wns.ipcclient;

import android.os.RemoteException;

import com.tencent.wns.client.log.ClientLogger;
import com.tencent.wns.ipc.RemoteWnsService;

final class RemoveTimerCall extends WnsServiceHost.RemoteCall
{
    final WnsServiceHost host;
	final String timerId;

	RemoveTimerCall(WnsServiceHost host, String timerId) {
		host.super();
		this.host = host;
		this.timerId = timerId;
	}

	public final void invoke() throws RemoteException {
		RemoteWnsService remote = this.host.ensureBound();
		if (remote != null)
			ClientLogger.logInfo("WNS#WnsClient",
					"remove wns Timer=" + remote.removeTimer(this.timerId)
							+ ",id=" + this.timerId);
	}
}
