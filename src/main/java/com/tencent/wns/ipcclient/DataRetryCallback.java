/*
 * Handles the result of a login request sent for a ProfileCallback (addResponseCallback sends it
 * with bind true). A non-zero code that ErrorMessages.isRetryable accepts resends the same
 * LoginArgs once through sendLoginRequest with a DataRetryResponse; any other result, including
 * success with code 0, goes straight to callback.onResult. The callback field is package-visible
 * because DataRetryResponse reads it.
 */
package com.tencent.wns.ipcclient;

import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.client.inte.Callbacks.ProfileCallback;
import com.tencent.wns.ipc.IpcCallbacks;
import com.tencent.wns.ipc.WnsArgs.CommonResultArgs;
import com.tencent.wns.ipc.WnsArgs.LoginArgs;
import com.tencent.wns.ipc.WnsArgs.ResultBase;

final class DataRetryCallback extends IpcCallbacks.ResultCallback {
	final ProfileCallback callback;
	private final LoginArgs request;

	  final WnsClientImpl outer;
	
	DataRetryCallback(WnsClientImpl outer, CommonResultArgs response, LoginArgs request, ProfileCallback callback) {
		super(response);

		this.outer = outer;
		this.request = request;
		this.callback = callback;  
	}
	

	private void handleResponse(CommonResultArgs response) {
	  if(response.getWnsCode() != 0 && ErrorMessages.isRetryable(response.getWnsCode())) {
        outer.sendLoginRequest(request, new DataRetryResponse(this, new CommonResultArgs()));
      } else {
        callback.onResult(response);
      }
	}

	@Override
	public void onResult(ResultBase response) {
	  // onResult expects a CommonResultArgs; any other ResultBase subtype throws
	  // ClassCastException here.
	  CommonResultArgs r = (CommonResultArgs) response;
	  if(r.getWnsCode() != 0 && ErrorMessages.isRetryable(r.getWnsCode())) {
		outer.sendLoginRequest(request, new DataRetryResponse(this, new CommonResultArgs()));
      } else {
        callback.onResult(r);
      }
	}
}
