/*
 * Defines the three hooks a request result goes through, plus a shared no-op instance.
 */
package com.tencent.ai.tvs.network.callback;

import com.tencent.ai.tvs.network.exceptions.TVSNetworkException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：parseResponse解析回应数据，onResponse处理回应，onError处理错误
 */
public abstract class ResponseCallback<T> {

    public static void onStart() {

    }

    /**
     * Delegates to OkHttp's Response.isSuccessful, which is true only for status codes 200 to 299.
     */
    public static boolean isSuccessful(Response response) {
        return response.isSuccessful();
    }

    public static void onFinish() {

    }


    /**
     * May throw IOException; HttpManager calls this inside a catch that turns any exception into
     * an onError call.
     */
    public abstract T parseResponse(Response response, int reqId) throws IOException;

    public abstract void onResponse(T response, int reqId);

    public abstract void onError(Call call, TVSNetworkException ex, int reqId);


    /**
     * Ignores every result; HttpManager.execute uses it in place of a null callback.
     */
    public static ResponseCallback emptyCallback = new ResponseCallback() {

        @Override
        public Object parseResponse(Response response, int reqId) {
            return null;
        }

        @Override
        public void onResponse(Object response, int reqId) {
        }

        @Override
        public void onError(Call call, TVSNetworkException ex, int reqId) { }
    };
}
