/*
 * Turns the single onResult callback into onSuccess and onFailure. A non-null response with
 * errorCode 0 goes to onSuccess, with status passed as the code. A null response or any non-zero
 * errorCode is logged and sent to onFailure, which can therefore receive null. onResult is final
 * so subclasses cannot skip this split.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.os.RemoteException;

import com.lordaren.cyclone.CycloneLog;

public abstract class RequestCallback extends OnResultListener.Stub {
    public static final String TAG = "RequestCallback";

    @Override
    public final void onResult(CommonResponse commonResponse) throws RemoteException {
        if (commonResponse != null && commonResponse.errorCode == 0) {
            CycloneLog.defaultInstance.info(TAG, "[deliver success response]");
            onSuccess(commonResponse, commonResponse.status);
        } else {
            if (commonResponse != null) {
                CycloneLog.defaultInstance.error(TAG, String.format("[statusCode: %d][errCode: %d][errMsg: %s]",
                    commonResponse.status, commonResponse.errorCode, commonResponse.errorMessage));
            } else {
                CycloneLog.defaultInstance.error(TAG, "[response is null]");
            }
            onFailure(commonResponse);
        }
    }

    public abstract void onFailure(final CommonResponse commonResponse);

    public abstract void onSuccess(final CommonResponse commonResponse, int code);
}
