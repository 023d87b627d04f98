package com.tencent.qqmusicsdk.network.protocol;

/**
 * Progress and outcome of a download started through a {@link NetworkInterface}.
 */
public interface NetworkCallback {
    void onProgress(NetworkRequest request, long length, long totalLength);

    void onSuccess(NetworkRequest request);

    void onError(NetworkRequest request, int responseCode, int errorCode, int detailErrorCode);

    void onCancel(NetworkRequest request);

    /** The network came back after a loss. */
    void onNetworkRestore();
}
