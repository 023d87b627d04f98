/*
 * Final handler for a resent login request: any result, success or failure, goes to the
 * RequestCallback held by its ListRetryCallback, so at most two attempts are made.
 */
package com.tencent.wns.ipcclient;

import com.tencent.wns.ipc.IpcCallbacks;
import com.tencent.wns.ipc.WnsArgs.CommonResultArgs;
import com.tencent.wns.ipc.WnsArgs.ResultBase;

final class ListRetryResponse extends IpcCallbacks.ResultCallback {
    final ListRetryCallback outer;
			
	ListRetryResponse(ListRetryCallback outer, CommonResultArgs response) {
	  super(response);
      this.outer = outer;
	}

	private void deliverResponse(CommonResultArgs response) {
	  outer.callback.onResponse(response);
	}

	@Override
	public void onResult(ResultBase response) {
      CommonResultArgs r = (CommonResultArgs) response;
      outer.callback.onResponse(r);
	}
}
