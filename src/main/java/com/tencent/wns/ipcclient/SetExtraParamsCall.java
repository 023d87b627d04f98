/*
 * Queued remote call: when the invoker thread runs it, it waits for a bound service through
 * ensureBound and passes one key/value pair to setExtraParams. If binding gives up, the pair is
 * dropped.
 */
package com.tencent.wns.ipcclient;

import android.os.RemoteException;

import com.tencent.wns.ipc.RemoteWnsService;

final class SetExtraParamsCall extends WnsServiceHost.RemoteCall
{
    final WnsServiceHost host;
	final String key;
	final String value;

	SetExtraParamsCall(WnsServiceHost host, String key, String value) {
		host.super();
		this.host = host;
		this.key = key;
		this.value = value;
	}

	public final void invoke() throws RemoteException {
		RemoteWnsService remote = this.host.ensureBound();
		if (remote != null) {
			remote.setExtraParams(this.key, this.value);
		}
	}
}
