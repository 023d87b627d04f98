/*
 * Final handler for a resent login request: it passes any result, success or failure, to the
 * ProfileCallback held by its DataRetryCallback, so no third attempt is made.
 */
package com.tencent.wns.ipcclient;

import com.tencent.wns.ipc.IpcCallbacks;
import com.tencent.wns.ipc.WnsArgs.CommonResultArgs;
import com.tencent.wns.ipc.WnsArgs.ResultBase;

final class DataRetryResponse extends IpcCallbacks.ResultCallback {
  
    final DataRetryCallback outer;
	DataRetryResponse(DataRetryCallback outer, CommonResultArgs response) {
	  super(response);
      this.outer = outer;
	}
	

	private void deliverResponse(CommonResultArgs response) {
	  outer.callback.onResult(response);
	}

	@Override
	public void onResult(ResultBase response) {
      CommonResultArgs r = (CommonResultArgs) response;
      outer.callback.onResult(r);
	}
}
