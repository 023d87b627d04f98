/*
 * Pulls one request's entry out of a response bundle and turns it into a T with Gson. onResponse
 * picks the entry by requestId, so setRequestId must be called before the response arrives.
 * Missing entries, empty bodies and failed parses go through onError2, which by default forwards
 * to onError with a null body.
 */
package com.tencent.qqmusicwatch.network.request.module.response.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle;

/**
 * <p>模块响应实体监听器</p>
 *
 */
public abstract class ModuleRespGetListener<T> extends ModuleRespBaseListener {
    private Class<T> clazz;
    public String requestId;

    public ModuleRespGetListener(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onError2(int errorCode) {
        onError(errorCode, null);
    }

    protected abstract void onError(int errorCode, @Nullable String body);

    @Override
    protected final void onResponse(ResponseBundle attachment) {
        ResponseBundle.Entry payload = attachment.entries.get(requestId);
        if (payload == null) {
            onError2(1200001);
            return;
        }

        if (payload.errorCode == 0 && payload.payload == null) {
            onError2(1200001);
            return;
        }

        // A nonzero code with a body goes straight to onError with body.toString() and skips
        // onError2, e.g. code 5 with a body gives onError(5, text). Without a body, it goes
        // through onError2.
        if (payload.errorCode != 0) {
            if (payload.payload == null) {
                onError2(payload.errorCode);
            } else {
                onError(payload.errorCode, payload.payload.toString());
            }
            return;
        }

        T result = GsonHelper.fromJson2(payload.payload, clazz);

        if (result == null) {
            onError2(1200004);
            return;
        }

        onSuccess(result);
    }

    protected abstract void onSuccess(@NonNull T result);

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

}
