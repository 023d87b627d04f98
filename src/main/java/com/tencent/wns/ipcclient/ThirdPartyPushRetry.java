/*
 * Delivers the result of a resent push registration to the DataCallback of the
 * ThirdPartyPushCallback that created it, with no code check, which caps registration at two
 * attempts.
 */
package com.tencent.wns.ipcclient;

import com.tencent.wns.ipc.IpcCallbacks;
import com.tencent.wns.ipc.WnsArgs.ResultBase;
import com.tencent.wns.ipc.WnsArgs.WidResult;

final class ThirdPartyPushRetry extends IpcCallbacks.ResultCallback {
    final ThirdPartyPushCallback outer;
	ThirdPartyPushRetry(ThirdPartyPushCallback outer, WidResult response) {
	  super(response);

	  this.outer = outer;
	}
	

	private void deliverResponse(WidResult response) {
        outer.callback.onData(response);
	}

	@Override
	public void onResult(ResultBase response) {
	  WidResult r = (WidResult) response;
	  outer.callback.onData(r);
	}
}
