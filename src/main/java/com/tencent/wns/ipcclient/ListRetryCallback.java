/*
 * Handles the result of a login request sent for a RequestCallback (addRequestCallback sends it
 * with bind false). A non-zero code that ErrorMessages.isRetryable accepts resends the same
 * LoginArgs once with a ListRetryResponse; any other result, including success with code 0, goes
 * to callback.onResponse. The fields are package-visible because ListRetryResponse reads callback
 * through its outer reference.
 */
package com.tencent.wns.ipcclient;

import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.client.inte.Callbacks.RequestCallback;
import com.tencent.wns.ipc.IpcCallbacks;
import com.tencent.wns.ipc.WnsArgs.CommonResultArgs;
import com.tencent.wns.ipc.WnsArgs.LoginArgs;
import com.tencent.wns.ipc.WnsArgs.ResultBase;

final class ListRetryCallback extends IpcCallbacks.ResultCallback {	
  final WnsClientImpl outer;
  final RequestCallback callback;
  final LoginArgs request;
  
	ListRetryCallback(WnsClientImpl outer, CommonResultArgs response, LoginArgs request, RequestCallback callback) {
		super(response);
      this.outer = outer;
      this.request = request;
      this.callback = callback;
	}


	private void handleResponse(CommonResultArgs response) {
      if(response.getWnsCode() != 0 && ErrorMessages.isRetryable(response.getWnsCode())) {
        outer.sendLoginRequest(request, new ListRetryResponse(this, new CommonResultArgs()));
      } else {
        callback.onResponse(response);
      }
	}

	@Override
	public void onResult(ResultBase response) {
	  // Expects a CommonResultArgs; another ResultBase subtype throws ClassCastException.
	  CommonResultArgs r = (CommonResultArgs) response;
      if(r.getWnsCode() != 0 && ErrorMessages.isRetryable(r.getWnsCode())) {
        outer.sendLoginRequest(request, new ListRetryResponse(this, new CommonResultArgs()));
      } else {
        callback.onResponse(r);
      }
	}
}
