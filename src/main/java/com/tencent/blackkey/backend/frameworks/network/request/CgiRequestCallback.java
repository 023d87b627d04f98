package com.tencent.blackkey.backend.frameworks.network.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.network.NetworkManager;
import com.tencent.blackkey.common.utils.GsonHelper;

/**
 * Parses a successful response's JSON body into T. onSuccess gets only a parsed body with code 0;
 * a failed status, a transport error, an empty or unparsable body, or a nonzero code go to onError.
 */
public abstract class CgiRequestCallback<T extends ResponseBase> extends BaseResultListener {
    private final Class<T> responseClass;

    public CgiRequestCallback(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    @Override
    public void onResult(CommonResponse response) {
        if (response == null || !NetworkManager.requestSuccess(response.statusCode) || response.errorCode != 0
                || response.body == null || response.body.length == 0) {
            onError(response, null);
            return;
        }
        T data = GsonHelper.fromJson2(response.body, responseClass);
        if (data == null || data.code != 0) {
            onError(response, data);
            return;
        }
        onSuccess(data);
    }

    public abstract void onSuccess(@NonNull T data);

    public abstract void onError(@Nullable CommonResponse base, @Nullable T data);
}
