/*
 * Queued remote call. It logs the uin and guest flag first, so the request shows in the log even
 * when binding fails. It then waits through ensureBound and sets guest mode on the bound service.
 */
package com.tencent.wns.ipcclient;

import android.os.RemoteException;

import com.tencent.wns.client.log.ClientLogger;
import com.tencent.wns.ipc.RemoteWnsService;

final class SetGuestModeAsyncCall extends WnsServiceHost.RemoteCall
{
    final WnsServiceHost host;
	final long uin;
	final boolean guestMode;

	SetGuestModeAsyncCall(WnsServiceHost host, long uin, boolean guestMode) {
		host.super();
		this.host = host;
		this.uin = uin;
		this.guestMode = guestMode;
	}

	public final void invoke() throws RemoteException {
		ClientLogger.logInfo("WNS#WnsClient",
				"setGuestMode: uin=" + this.uin + "  ,  guestMode: "
						+ this.guestMode);
		RemoteWnsService remote = host.ensureBound();
		if (remote != null)
			remote.setGuestMode(this.uin, this.guestMode);
	}
}
