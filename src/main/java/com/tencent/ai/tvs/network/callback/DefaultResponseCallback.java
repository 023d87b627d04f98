/*
 * A callback that passes the raw Response through and only logs the status code or the error.
 */
package com.tencent.ai.tvs.network.callback;

import com.tencent.ai.tvs.network.exceptions.TVSNetworkException;
import com.tencent.ai.tvs.util.Logger;

import okhttp3.Call;
import okhttp3.Response;

public class DefaultResponseCallback extends ResponseCallback {
    @Override
    public Object parseResponse(Response response, int reqId) {
        // Delegates to unwrap, which returns the response itself unless a subclass overrides it.
        return unwrap(response, reqId);
    }

    @Override
    public void onResponse(Object response, int reqId) {
        // Casts to Response; HttpManager.execute delivers the raw Response here, so the cast holds
        // for calls made through it.
        logResponse((Response)response, reqId);
    }

    @Override
    public void onError(Call call, TVSNetworkException ex, int reqId) {
        // Logs mResultCode, which is -1 or -2 for exceptions built by HttpManager.
        Logger.debug("ResponseCallback", "onRecognizeError:" + ex.mResultCode + ", " + ex.getMessage());
    }

    public void logResponse(Response response, int reqId) {
        Logger.debug("ResponseCallback", "onResponse:" + response.code());
    }


    public Response unwrap(Response response, int reqId) {
        return response;
    }
}
